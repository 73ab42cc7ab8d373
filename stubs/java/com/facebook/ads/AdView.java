// Stand-in for the Facebook Audience Network SDK (only the members this app calls): no network, no real ads.
// The banner is a solid blue box; a load reports loaded to the listener at once, a destroy logs it.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        setBackgroundColor(0xFF1565C0);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The real SDK reports this later, after a network load.
     */
    public void loadAd() {
        Log.i("FacebookAds", "banner loaded: " + placementId);
        listener.onAdLoaded(this);
    }

    public void destroy() {
        Log.i("FacebookAds", "banner destroyed: " + placementId);
    }
}
