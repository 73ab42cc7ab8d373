// Stand-in for the Chartboost SDK (only the members this app calls): no network, no real ads.
// Caching asks the delegate and reports cached; a show of a cached interstitial logs the app id.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final String DEFAULT_LOCATION = "Default";
    private static Chartboost shared;

    private String appId;
    private ChartboostDelegate delegate;
    private final Set<String> cached = new HashSet<String>();

    public interface CBAgeGateConfirmation {
    }

    public static Chartboost sharedChartboost() {
        if (shared == null) {
            shared = new Chartboost();
        }
        return shared;
    }

    public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
        this.appId = appId;
        this.delegate = delegate;
    }

    public void onStart(Activity activity) {
    }

    public void cacheInterstitial() {
        cacheInterstitial(DEFAULT_LOCATION);
    }

    /**
     * The real SDK reports cached only after a network fetch.
     */
    public void cacheInterstitial(String location) {
        if (delegate.shouldRequestInterstitial(location)) {
            cached.add(location);
            delegate.didCacheInterstitial(location);
        }
    }

    public void showInterstitial() {
        if (cached.contains(DEFAULT_LOCATION) && delegate.shouldDisplayInterstitial(DEFAULT_LOCATION)) {
            cached.remove(DEFAULT_LOCATION);
            Log.i("Chartboost", "interstitial shown: " + appId);
            delegate.didShowInterstitial(DEFAULT_LOCATION);
        }
    }
}
