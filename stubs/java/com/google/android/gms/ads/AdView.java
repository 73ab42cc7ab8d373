// Stand-in for the Google Mobile Ads SDK (only the members this app calls): no network, no real ads.
// The banner is a solid green box; a load reports loaded to the listener at once, a destroy logs it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(0xFF2E7D32);
    }

    /**
     * Ignored here; the real AdView needs it before loadAd.
     */
    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i("AdMob", "banner loaded: " + adUnitId);
        listener.onAdLoaded();
    }

    public void destroy() {
        Log.i("AdMob", "banner destroyed: " + adUnitId);
    }
}
