/*
 * Drives WallPaperDetailsActivity, opened from the Latest grid, against the local WallpaperServer.
 * The tests cover image loading and pinch zoom, view counting and paging in more rows, and saving,
 * counting and sharing a download. Each test opens it through StartApp.openDetails, so
 * Constant.wallpaperList starts as the first page, ids 30 down to 11.
 */
package com.almevo.poseapp;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mehndi.designideas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.ArrayList;

import app.base.items.ItemWallpaper;
import app.base.utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class WallPaperDetailsActivityTest {

    /**
     * True when any view in the window shows the given string resource's text, such as a snackbar
     * message.
     */
    private static boolean shows(WallPaperDetailsActivity details, int text) {
        ArrayList<View> found = new ArrayList<>();
        details.getWindow().getDecorView().findViewsWithText(found, details.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** Two fingers the given distance apart. */
    private static MotionEvent fingers(int action, float apart) {
        // Pointer 0, id 0, stays at the origin; pointer 1, id 1, sits apart pixels along x.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[1].id = 1;
        at[1].x = apart;
        // Pointer count is 2, meta and button state are zero, both precisions are 1, and the
        // remaining fields are zero.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void theImageLoadsOverThePlaceholderAndAPinchZoomsIt() throws Exception {
        View page = StartApp.openDetails(0, new Intent()).get().pager.getChildAt(0);
        // Waits until the page's progress bar is gone before the image is inspected.
        StartApp.waitFor(() -> page.findViewById(R.id.pb_wall_details).getVisibility() == View.GONE);
        ImageView image = page.findViewById(R.id.iv_wall_details);
        assertEquals(54, image.getDrawable().getIntrinsicWidth());

        // mapRadius(1) of a uniform scale matrix is its scale factor, which is the baseline for
        // the zoom check.
        float scale = image.getImageMatrix().mapRadius(1);
        // The second finger goes down at index 1, then the spread grows 200 → 300 → 400, which the
        // detector reads as zooming in. The scale must therefore rise by more than 1.3 times.
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200));
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 300));
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 400));
        assertTrue(image.getImageMatrix().mapRadius(1) > scale * 1.3f);
    }

    @Test
    public void swipesCountViewsAndAppendTheNextPageOfTheFeedOrCategory() throws Exception {
        // Runs once on the latest feed, with no cid, and once with category 1.
        for (String cid : new String[]{null, "1"}) {
            ActivityController<WallPaperDetailsActivity> opened = StartApp.openDetails(0, new Intent().putExtra("cid", cid));
            WallPaperDetailsActivity details = opened.get();
            ItemWallpaper second = Constant.wallpaperList.get(1);
            // Position 1 has not been selected yet, so both counts are read before paging reaches
            // it.
            int serverViews = StartApp.server.counts.get(second.getId())[0], views = Integer.parseInt(second.getTotalViews());
            // Steps the pager one page at a time to 19, the last of the 20 loaded rows, then back
            // to 18.
            for (int selected = 1; selected <= 20; selected++) {
                details.pager.setCurrentItem(selected < 20 ? selected : 18);
            }
            // The latest feed's next page holds ids 10 to 1, the category's 4 to 1.
            StartApp.waitFor(() -> Constant.wallpaperList.size() == (cid == null ? 30 : 24));
            details.pager.setCurrentItem(Constant.wallpaperList.size() - 1);
            // The category run is expected to cache 4 rows for category 1 under "category", and
            // the latest run none.
            assertEquals(cid == null ? 0 : 4, details.favDb.getWallpapers("category", "1").size());

            // Selecting position 1 must have counted one view on the server, in the shared item
            // and in its cached "latest" row.
            assertEquals(serverViews + 1, StartApp.server.counts.get(second.getId())[0]);
            assertEquals(String.valueOf(views + 1), second.getTotalViews());
            assertTrue(details.favDb.getWallpapers("latest", "").stream().anyMatch(w -> w.getTotalViews().equals(second.getTotalViews()) && w.getId().equals(second.getId())));
            details.pager.setCurrentItem(1);
            // Going back to position 1 must show the incremented count.
            assertEquals(details.getString(R.string.total_views, views + 1), details.viewsText.getText());
            // Torn down so that the second run starts on a fresh activity.
            opened.pause().stop().destroy();
        }
    }

    @Test
    public void downloadSavesOnceAndCountsItAndShareHandsTheFileOn() throws Exception {
        // Position 3 of the first page is id 27.
        WallPaperDetailsActivity details = StartApp.openDetails(3, new Intent()).get();
        shadowOf(details.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        details.downloadLayout.performClick();
        // With the permission denied, the click only asks for it.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
        // Clears the started activities so that the later share check reads the share intent.
        shadowOf(details).clearNextStartedActivities();

        shadowOf(details.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        ItemWallpaper item = Constant.wallpaperList.get(3);
        details.downloadLayout.performClick();
        // Waits for both the saved message and a nonzero download count.
        StartApp.waitFor(() -> shows(details, R.string.wallpaper_saved) && !item.getTotalDownloads().equals("0"));
        assertEquals(String.valueOf(StartApp.server.counts.get("27")[1]), item.getTotalDownloads());
        assertEquals(details.getString(R.string.total_downloads, item.getTotalDownloads()), details.downloadsText.getText());
        // The file is named by the wallpaper's id and must have been passed to the media scanner.
        File file = new File(Environment.getExternalStorageDirectory(), details.getString(R.string.app_name) + "/Wallpapers/27.png");
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
        details.downloadLayout.performClick();
        // A second click must find the file already there and say so.
        StartApp.waitFor(() -> shows(details, R.string.wallpaper_already_saved));

        details.shareLayout.performClick();
        StartApp.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the send intent, whose stream URI points at the saved file.
        assertEquals(file.getPath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The text must end in a store query whose id is the app's package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.mehndi.designideas"));

        // Swaps in an item with id 5 whose URL carries ?cut. The save must then end in the retry
        // message and leave no 5.png behind.
        Constant.wallpaperList.set(3, new ItemWallpaper("5", "2", Constant.SERVER_URL + "images/5.png?cut", "0", "0"));
        details.downloadLayout.performClick();
        StartApp.waitFor(() -> shows(details, R.string.please_try_again));
        assertFalse(new File(file.getParent(), "5.png").exists());
    }
}
