/*
 * Takes a context and keeps nothing from it; it has no members.
 */
package app.base.utils;

import android.content.Context;

/** The app's settings; the screens read none yet. */
public class AppSettings {
    public AppSettings(Context context) {
    }
}
