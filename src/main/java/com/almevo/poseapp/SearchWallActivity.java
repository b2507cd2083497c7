/*
 * Titles the toolbar with the search text, fetches the matches, and shows them through
 * WallpaperAdapter on the gv_wall grid.
 */
package com.almevo.poseapp;

import android.net.Uri;
import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.base.adapter.WallpaperAdapter;
import app.base.asynctask.LoadWallpaper;
import app.base.interfaces.WallpaperListener;
import app.base.items.ItemWallpaper;
import app.base.utils.Constant;

import com.mehndi.designideas.R;

import java.util.ArrayList;

/** Shows the server's wallpapers that match Constant.searchText, in the tabs' grid. */
public class SearchWallActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_wall);
        Toolbar toolbar = findViewById(R.id.toolbar_search);
        toolbar.setTitle(Constant.searchText);
        setSupportActionBar(toolbar);

        final GridView grid = findViewById(R.id.gv_wall);
        new LoadWallpaper(new WallpaperListener() {
            @Override
            public void onEnd(String success, ArrayList<ItemWallpaper> arrayList) {
                // On status "0" the list is empty, so the grid shows no cells. Passing false marks
                // the results as not coming from the latest feed or a category.
                new WallpaperAdapter(SearchWallActivity.this, grid, arrayList, false);
            }
        }).execute(Constant.urlSearch + Uri.encode(Constant.searchText));
    }
}
