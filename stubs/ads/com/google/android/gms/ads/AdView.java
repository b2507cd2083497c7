/* Stand-in for the Google Mobile Ads SDK (an ad network, not rebuilt): it never fills an ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Takes no AdRequest, unlike the SDK's loadAd.
     */
    public void loadAd() {
    }
}
