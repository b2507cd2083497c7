/* Stand-in for the Google Mobile Ads SDK (an ad network, not rebuilt): it never fills an ad. */
package com.google.android.gms.ads;

public class InterstitialAd {
    public void loadAd() {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Takes a callback the SDK's show lacks and never runs it.
     */
    public void show(Runnable onClosed) {
    }
}
