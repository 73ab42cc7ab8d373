// Stand-in for the Facebook Audience Network SDK (only the members this app calls): no network, no real ads.
// A load reports loaded to the listener at once; a show or a destroy logs the placement id.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * The real SDK reports this later, after a network load.
     */
    public void loadAd() {
        loaded = true;
        listener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Log.i("FacebookAds", "interstitial shown: " + placementId);
        listener.onInterstitialDisplayed(this);
    }

    public void destroy() {
        loaded = false;
        Log.i("FacebookAds", "interstitial destroyed: " + placementId);
    }
}
