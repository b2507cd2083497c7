/* Stand-in for the Google Mobile Ads SDK (an ad network, not rebuilt): it never fills an ad. */
package com.google.android.gms.ads;

/**
 * BANNER carries no width or height here, unlike the SDK's 320x50 banner.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();
}
