/*
 * Shared static values: the server's URL prefixes and state handed between screens.
 */
package app.base.utils;

import java.util.ArrayList;

import app.base.items.ItemWallpaper;

public class Constant {
    /** The server; the replacement in stubs/ listens here. */
    public static final String SERVER_URL = "http://localhost:8765/";

    /**
     * Each URL ends at a query parameter, and callers append its value.
     */
    public static final String urlLatest = SERVER_URL + "list?page=";
    public static final String urlCategory = SERVER_URL + "list?cid=";
    public static final String urlSearch = SERVER_URL + "list?text=";
    public static final String urlWallpaperView = SERVER_URL + "view?id=";
    public static final String urlWallpaperDownload = SERVER_URL + "download?id=";

    /** The details screen's pages; a grid sets it. */
    public static ArrayList<ItemWallpaper> wallpaperList = new ArrayList<>();
    /**
     * Set before SearchWallActivity starts, which reads it for its title and its query.
     */
    public static String searchText = "";
}
