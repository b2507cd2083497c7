/*
 * Fetches a JSON list on a background thread and reports it to a WallpaperListener. onStart runs
 * before the fetch and onEnd after it, both on the main thread, with a status and the rows.
 * strings[0] is the full URL, and the rows come from its HD_WALLPAPER array.
 */
package app.base.asynctask;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.base.interfaces.WallpaperListener;
import app.base.items.ItemWallpaper;
import app.base.utils.AppHelper;

/** Hands on the wallpapers listed at the URL: "1" and the rows, or "0" and none if unreadable. */
public class LoadWallpaper extends AsyncTask<String, String, String> {
    private final WallpaperListener listener;
    private final ArrayList<ItemWallpaper> arrayList = new ArrayList<>();

    public LoadWallpaper(WallpaperListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            JSONArray jsonArray = new JSONObject(AppHelper.getJSONString(strings[0])).getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                arrayList.add(new ItemWallpaper(object.getString("id"), object.getString("cat_id"),
                        object.getString("image"), object.getString("total_views"), object.getString("total_download")));
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure drops the rows already parsed, including a missing field halfway
            // through, so onEnd never gets part of a list. A failed fetch returns "", which
            // JSONObject also rejects.
            arrayList.clear();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String success) {
        listener.onEnd(success, arrayList);
    }
}
