/*
 * Fills one tab's grid, taking the tab number from the arguments that newInstance sets. Online,
 * tab 0 loads the latest feed, caches each row under "latest" and shows the rows; offline it shows
 * the cached rows instead. Tab 1 reads the favourites from the database on every resume. Every
 * path ends in show, which puts a fresh WallpaperAdapter on the grid.
 */
package app.base.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.mehndi.designideas.R;

import java.util.ArrayList;

import app.base.adapter.WallpaperAdapter;
import app.base.asynctask.LoadWallpaper;
import app.base.interfaces.WallpaperListener;
import app.base.items.ItemWallpaper;
import app.base.utils.AppHelper;
import app.base.utils.Constant;
import app.base.utils.DBHelper;

/** A tab of WallpaperActivity: position 0 the latest wallpapers, position 1 the favourites. */
public class WallpaperFragment extends Fragment {
    /**
     * Public so that tests can reach the grid through the fragment.
     */
    public GridView grid;
    public DBHelper dbHelper;
    public int position;

    public static WallpaperFragment newInstance(int position) {
        WallpaperFragment fragment = new WallpaperFragment();
        Bundle args = new Bundle();
        // Kept in the arguments rather than only in a field, so the tab number comes back when the
        // fragment is recreated.
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        grid = (GridView) inflater.inflate(R.layout.layout_wall_grid, container, false);
        dbHelper = new DBHelper(requireContext());
        position = requireArguments().getInt("position");
        // The latest feed's first page, cached; offline, the cached rows.
        if (position == 0 && new AppHelper(requireActivity()).isNetworkAvailable()) {
            new LoadWallpaper(new WallpaperListener() {
                @Override
                public void onEnd(String success, ArrayList<ItemWallpaper> arrayList) {
                    for (ItemWallpaper item : arrayList) {
                        // Rows are cached before show's isAdded check, so the cache still fills
                        // when the tab is gone by the time the fetch ends.
                        dbHelper.addWallpaper(item, "latest");
                    }
                    show(arrayList);
                }
            }).execute(Constant.urlLatest);
        } else if (position == 0) {
            show(dbHelper.getWallpapers("latest", ""));
        }
        return grid;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on each return, so that a favourite made on the details screen shows.
        if (position == 1) {
            show(dbHelper.getWallpapers(DBHelper.TYPE_FAV, ""));
        }
    }

    private void show(ArrayList<ItemWallpaper> list) {
        // The fetch can finish after the fragment is detached, and requireActivity would then
        // throw.
        if (isAdded()) {
            new WallpaperAdapter(requireActivity(), grid, list, position == 0);
        }
    }
}
