/*
 * Gets back the pos and type that were passed to showInterAd.
 */
package app.base.interfaces;

/** Told when the interstitial shown for an action closes, or at once. */
public interface InterAdListener {
    void onClick(int pos, String type);
}
