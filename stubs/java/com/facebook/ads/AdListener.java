// Stand-in for the Facebook Audience Network SDK (only the members this app calls): no network, no real ads.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
