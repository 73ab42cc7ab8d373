// Stand-in for the Chartboost SDK (only the members this app calls): no network, no real ads.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public interface ChartboostDelegate {
    boolean shouldRequestInterstitial(String location);

    boolean shouldDisplayInterstitial(String location);

    void didCacheInterstitial(String location);

    void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);

    void didShowInterstitial(String location);

    void didClickInterstitial(String location);

    void didCloseInterstitial(String location);

    void didDismissInterstitial(String location);

    boolean shouldRequestInterstitialsInFirstSession();

    boolean shouldRequestMoreApps();

    boolean shouldDisplayMoreApps();

    boolean shouldDisplayLoadingViewForMoreApps();

    void didCacheMoreApps();

    void didFailToLoadMoreApps(CBError.CBImpressionError error);

    void didShowMoreApps();

    void didClickMoreApps();

    void didCloseMoreApps();

    void didDismissMoreApps();

    void didFailToRecordClick(String uri, CBError.CBClickError error);

    boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation callback);
}
