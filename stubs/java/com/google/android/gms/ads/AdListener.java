// Stand-in for the Google Mobile Ads SDK (only the members this app calls): no network, no real ads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
