/*
 * Runs the app under Robolectric against the local WallpaperServer and saves a screenshot of the
 * first screen. The static helpers let other tests launch the main activity, wait for a tab's
 * grid, and tap a Latest cell to build the details screen it starts. waitFor drives the main
 * looper so that results from background fetches get delivered.
 */
package com.almevo.poseapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.mehndi.designideas.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.base.fragments.WallpaperFragment;
import app.base.utils.Constant;
import stubserver.WallpaperServer;

/** The start: the app against the stubs/ server, shown in target/start.png; and test helpers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Set by launch; tests read its counts to compare them with the app's.
     */
    static WallpaperServer server;

    @Test
    public void start() throws Exception {
        FragmentActivity activity = launch(new Intent()).get();
        grid(activity, 0);
        long until = System.currentTimeMillis() + 2000;
        // Two more seconds of looping let Picasso finish the cell images before the capture.
        waitFor(() -> System.currentTimeMillis() > until);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the decor view captures the whole window as rendered in NATIVE graphics mode.
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The launcher activity, after Picasso's provider, which Robolectric does not install. */
    static ActivityController<? extends WallpaperActivity> launch(Intent extras) throws Exception {
        server = WallpaperServer.start(Constant.SERVER_URL);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.mehndi.designideas.com.squareup.picasso");
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).putExtras(extras);
        // The launcher's class is resolved at run time and checked to be a WallpaperActivity.
        // setup drives it through create, start and resume.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(WallpaperActivity.class), intent).setup();
    }

    static GridView grid(FragmentActivity activity, int tab) throws Exception {
        // FragmentPagerAdapter tags each page's fragment as android:switcher:<pager
        // id>:<position>, so this finds the tab's fragment.
        GridView grid = ((WallpaperFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + tab)).grid;
        // The adapter is set in show, after the fetch or in onResume, so it may not exist yet.
        waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    /** The details screen as a tap at pos on the Latest grid opens it; storage permitted. */
    static ActivityController<WallPaperDetailsActivity> openDetails(int pos, Intent extras) throws Exception {
        WallpaperActivity main = launch(new Intent()).get();
        // The click goes through WallpaperAdapter.onItemClick, which fills Constant.wallpaperList
        // and starts the intent that the shadow records.
        grid(main, 0).performItemClick(null, pos, pos);
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The recorded intent carries pos and the flag, and the test's extras are added on top.
        return Robolectric.buildActivity(WallPaperDetailsActivity.class, shadowOf(main).getNextStartedActivity().putExtras(extras)).setup();
    }

    /** Runs the main looper and its clock until background work makes done true. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round advances the main looper's clock by 20 ms to run posted callbacks, then
            // sleeps 20 ms of real time so that background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
