/*
 * Wraps one activity for window styling, banner and interstitial ads, snackbars and connectivity,
 * plus a static GET helper. Each instance loads its own interstitial when it is constructed.
 * showInterAd shows that ad if it is ready, reports to the InterAdListener once the ad closes, and
 * then loads the next ad.
 */
package app.base.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.base.interfaces.InterAdListener;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.mehndi.designideas.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** A screen's window, ads, snackbars and network. */
public class AppHelper {
    private final Activity activity;
    private final InterAdListener interAdListener;
    private final InterstitialAd interstitialAd = new InterstitialAd();

    public AppHelper(Activity activity) {
        this(activity, null);
    }

    public AppHelper(Activity activity, InterAdListener interAdListener) {
        this.activity = activity;
        this.interAdListener = interAdListener;
        interstitialAd.loadAd();
    }

    public void setupWindow(Window window) {
        // styleWindow's status bar color is only drawn once this flag is set, so this call must
        // come first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    public void styleWindow(Window window) {
        window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }

    public void showBannerAd(LinearLayout layout, AdSize adSize) {
        AdView adView = new AdView(activity);
        adView.setAdSize(adSize);
        layout.addView(adView);
        // The view is placed in the layout first, and the ad loads into it in place.
        adView.loadAd();
    }

    /** The listener is told when the interstitial is closed, or at once when none is loaded. */
    public void showInterAd(final int pos, final String type) {
        if (interstitialAd.isLoaded()) {
            // The listener runs only after the ad is closed. A new ad is then loaded so that the
            // next call can show one.
            interstitialAd.show(() -> {
                interAdListener.onClick(pos, type);
                interstitialAd.loadAd();
            });
        } else {
            interAdListener.onClick(pos, type);
        }
    }

    public void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which is read as offline; the tests go offline by clearing
        // it.
        return info != null && info.isConnected();
    }

    /** The body of a GET, or "" when it fails. */
    public static String getJSONString(String url) {
        try (InputStream input = new URL(url).openStream()) {
            // The \A delimiter makes the whole body a single token. An empty body makes next
            // throw, which also ends in "".
            return new Scanner(input, "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
