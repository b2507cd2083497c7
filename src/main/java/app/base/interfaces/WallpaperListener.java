/*
 * onStart has a default, so a lambda implementing only onEnd suffices.
 */
package app.base.interfaces;

import java.util.ArrayList;

import app.base.items.ItemWallpaper;

public interface WallpaperListener {
    default void onStart() {
    }

    void onEnd(String success, ArrayList<ItemWallpaper> arrayList);
}
