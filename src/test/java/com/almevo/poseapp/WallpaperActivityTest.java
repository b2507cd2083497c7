/*
 * Drives the main WallpaperActivity against the local WallpaperServer. The tests cover tab and
 * pager sync, window and ad setup, and the Latest tab's server and cache paths. They also cover
 * LoadWallpaper's failure result, a favourite's round trip through the details screen, and search.
 */
package com.almevo.poseapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.mehndi.designideas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.base.asynctask.LoadWallpaper;
import app.base.items.ItemWallpaper;
import app.base.utils.Constant;
import app.base.utils.WallPageTransformer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {

    private static String id(GridView grid, int pos) {
        // Grid items are ItemWallpaper objects, so the cell's id is read straight from the
        // adapter.
        return ((ItemWallpaper) grid.getItemAtPosition(pos)).getId();
    }

    private static int favIcon(WallPaperDetailsActivity details) {
        // Robolectric records which resource a drawable was created from, which tells the red
        // heart from the outline.
        return shadowOf(details.favIcon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startsOnTheGivenTabInStepWithThePagerAndGoesBackOnUp() throws Exception {
        // The pos extra picks the starting tab.
        WallpaperActivity activity = StartApp.launch(new Intent().putExtra("pos", 1)).get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.container);
        assertEquals(1, tabs.getSelectedTabPosition());
        // ViewPager has no getter for its transformer, so the test reads the private field.
        assertTrue(ReflectionHelpers.getField(pager, "mPageTransformer") instanceof WallPageTransformer);
        // The AdView from showBannerAd must be the ad layout's first child, and the status bar
        // color comes from styleWindow.
        assertTrue(activity.adLayout.getChildAt(0) instanceof AdView);
        assertEquals(activity.getColor(R.color.colorPrimaryDark), activity.getWindow().getStatusBarColor());
        // Selecting a tab moves the pager, and moving the pager selects the tab.
        tabs.getTabAt(0).select();
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());

        // Up from the toolbar finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void latestShowsTheServersFirstPageAndOfflineItsCache() throws Exception {
        GridView grid = StartApp.grid(StartApp.launch(new Intent()).get(), 0);
        // The first page holds 20 rows, with the newest, id 30, first.
        assertEquals(20, grid.getCount());
        assertEquals("30", id(grid, 0));

        // No active network makes isNetworkAvailable false, so a second launch reads the cache
        // that the first launch filled. In insertion order, the last of its 20 rows is id 11.
        shadowOf((ConnectivityManager) grid.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GridView offline = StartApp.grid(StartApp.launch(new Intent()).get(), 0);
        assertEquals("11", id(offline, 19));
    }

    @Test
    public void anAnswerThatCantBeReadListsNothing() throws Exception {
        String[] result = new String[1];
        // An image body is not JSON, so success is "0" with 0 rows, which concatenate to "00".
        new LoadWallpaper((success, list) -> result[0] = success + list.size()).execute(Constant.SERVER_URL + "images/1.png");
        StartApp.waitFor(() -> result[0] != null);
        assertEquals("00", result[0]);
    }

    @Test
    public void theHeartTogglesAFavouriteThatShowsInFavouritesOnReturnAndHolds() throws Exception {
        ActivityController<? extends WallpaperActivity> main = StartApp.launch(new Intent());
        // The favourites tab starts empty, and its adapter exists only after onResume.
        assertEquals(0, StartApp.grid(main.get(), 1).getCount());
        // Position 2 of Latest is id 28.
        WallPaperDetailsActivity details = StartApp.openDetails(2, new Intent()).get();
        details.favLayout.performClick();
        assertEquals(R.drawable.ic_baseline_favorite_red_24, favIcon(details));
        // Pausing and resuming reruns the favourites query, which now returns id 28.
        main.pause().resume();
        assertEquals("28", id(StartApp.grid(main.get(), 1), 0));

        // A fresh details screen built from the same intent must read the favourite back from the
        // database. A second click then removes it.
        WallPaperDetailsActivity reopened = Robolectric.buildActivity(WallPaperDetailsActivity.class, details.getIntent()).setup().get();
        assertEquals(R.drawable.ic_baseline_favorite_red_24, favIcon(reopened));
        reopened.favLayout.performClick();
        assertEquals(R.drawable.ic_outline_favorite_border_24, favIcon(reopened));
    }

    @Test
    public void aSubmittedQueryShowsTheServersMatches() throws Exception {
        WallpaperActivity activity = StartApp.launch(new Intent()).get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar_wallpaper);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        // An empty submitted query must start nothing.
        search.setQuery("", true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        search.setQuery("Arabic", true);

        // The search screen is built from the intent that the main activity started.
        SearchWallActivity results = Robolectric.buildActivity(SearchWallActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        GridView grid = results.findViewById(R.id.gv_wall);
        StartApp.waitFor(() -> grid.getAdapter() != null);
        // The server matches 6 wallpapers for this query, and the second is id 25.
        assertEquals(6, grid.getCount());
        assertEquals("25", id(grid, 1));
    }
}
