// Stand-in for the Unity Ads SDK (only the members this app calls): no network, no real videos.
// init fetches at once and reports it to the listener; a show logs the game id.
package com.unity3d.ads.android;

import android.app.Activity;
import android.util.Log;

public class UnityAds {
    private static String gameId;
    private static IUnityAdsListener listener;
    private static boolean fetched;

    public static void setDebugMode(boolean debugMode) {
    }

    public static void setTestMode(boolean testMode) {
    }

    /**
     * The real SDK fetches over the network, asynchronously.
     */
    public static void init(Activity activity, String id, IUnityAdsListener adsListener) {
        gameId = id;
        listener = adsListener;
        fetched = true;
        listener.onFetchCompleted();
    }

    public static boolean canShow() {
        return fetched;
    }

    public static void show() {
        fetched = false;
        Log.i("UnityAds", "video shown: " + gameId);
        listener.onShow();
    }

    public static void changeActivity(Activity activity) {
    }
}
