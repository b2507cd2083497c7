/*
 * Stores wallpapers in one SQLite table keyed by id and type, so the same wallpaper can be both
 * cached as "latest" and a favourite. addWallpaper inserts or replaces a row, and getWallpapers
 * reads one type back in insertion order. The favourite helpers are the same table fixed to type
 * "fav".
 */
package app.base.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.base.items.ItemWallpaper;

/** Wallpapers cached by list type ("latest", "category") and the favourites ("fav"). */
public class DBHelper extends SQLiteOpenHelper {
    public static final String TYPE_FAV = "fav";

    public DBHelper(Context context) {
        // At version 1, onCreate runs only when the file is first made, and onUpgrade does
        // nothing.
        super(context, "wallpapers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE wallpaper (id TEXT, cat_id TEXT, image TEXT, total_views TEXT,"
                + " total_download TEXT, type TEXT, PRIMARY KEY (id, type))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addWallpaper(ItemWallpaper item, String type) {
        ContentValues values = counts(item.getTotalViews(), item.getTotalDownloads());
        values.put("id", item.getId());
        values.put("cat_id", item.getCatId());
        values.put("image", item.getImage());
        values.put("type", type);
        // When the id and type pair already exists, SQLite deletes the old row and inserts the new
        // one. The re-added row takes a new rowid, so it sorts last.
        getWritableDatabase().insertWithOnConflict("wallpaper", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** A type's rows as stored, of category catId, or of any for "". */
    public ArrayList<ItemWallpaper> getWallpapers(String type, String catId) {
        ArrayList<ItemWallpaper> list = new ArrayList<>();
        // SELECT * returns the columns in table order, so indexes 0 to 4 match the constructor's
        // arguments, and the type column is not read. With catId "" the first test is true, so
        // every row of the type comes back.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM wallpaper WHERE type = ? AND (? = '' OR cat_id = ?)"
                + " ORDER BY rowid", new String[]{type, catId, catId})) {
            while (cursor.moveToNext()) {
                list.add(new ItemWallpaper(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
            }
        }
        return list;
    }

    public void addToFav(ItemWallpaper item) {
        addWallpaper(item, TYPE_FAV);
    }

    public void removeFav(String id) {
        getWritableDatabase().delete("wallpaper", "id = ? AND type = ?", new String[]{id, TYPE_FAV});
    }

    public boolean isFav(String id) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM wallpaper WHERE id = ? AND type = ?", new String[]{id, TYPE_FAV})) {
            return cursor.moveToFirst();
        }
    }

    public void updateCounts(String id, String views, String downloads) {
        // Matches on id alone, so every stored copy of the wallpaper, whether cached or a
        // favourite, gets the new counts.
        getWritableDatabase().update("wallpaper", counts(views, downloads), "id = ?", new String[]{id});
    }

    private static ContentValues counts(String views, String downloads) {
        ContentValues values = new ContentValues();
        values.put("total_views", views);
        values.put("total_download", downloads);
        return values;
    }
}
