// Stand-in for the Facebook Audience Network SDK (only the members this app calls): no network, no real ads.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
