/*
 * Drives full-screen ads for one activity. initAd checks the network, then on a background thread
 * loads the ad config, initializes four network adapters and marks itself ready, replaying any ad
 * type requested meanwhile. showAd opens store or promotion pages directly for four fixed types.
 * For other types it either remembers the type until ready or, after a random skip check, loads
 * AdDialog and falls back to an adapter. initAd must run first, since the other methods read the
 * activity it stores.
 */
package com.zennoza.unions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.zennoza.dialog.AdDialog;
import com.zennoza.unions.ads.JoyAdAdapter;
import com.zennoza.unions.ads.JoyAdAdmob;
import com.zennoza.unions.ads.JoyAdChartboost;
import com.zennoza.unions.ads.JoyAdFacebook;
import com.zennoza.unions.ads.JoyAdUnity;
import com.zennoza.unions.mix.JoyCommonFunc;
import com.zennoza.unions.util.PropertyUtil;
import com.zennoza.unions.util.UnionsUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class JoyAd {

    protected static final String TAG = "JoyAd";
    private static final String VERSION = "zennoza v2.0.5";

    //Debug模式 true打开，Release模式 false关闭
    private static final boolean IS_DEMO = false;

    //广告显示 true打开，广告关闭 false关闭
    private static boolean mShowAd = true;

    /**
     * Set on every initAd call and cleared by destroyAd. Because the reference is weak, get()
     * returns null once the activity has been collected.
     */
    private WeakReference<Activity> mActivityRef;

    /**
     * Holds only the latest type, so a second showAd before init completes replaces the first.
     */
    private String memoryAdType = null;             //广告初始化进行中，记住广告显示类型
    /**
     * Set by the init thread after all adapters are initialized and reset by destroyAd. showAd
     * reads it to choose between remembering the type and showing an ad.
     */
    private boolean isInitialized = false;          //是否初始化广告
    private boolean isInitialing = false;           //是否正在初始化广告


    /**
     * Each call refreshes the activity reference. Only a call with neither flag set starts
     * initialization, so repeat calls while init runs or after it succeeds do nothing more.
     */
    public void initAd(Activity act) {
        if (mShowAd) {
            mActivityRef = new WeakReference<Activity>(act);
            if (!isInitialized && !isInitialing) {
                isInitialized = false;
                isInitialing = true;
                // Without a network nothing starts and isInitialing is reset, so a later initAd call
                // tries again.
                if (JoyCommonFunc.isNetworkAvaliable(mActivityRef.get())) {
                    // Init runs off the caller's thread. The flags are set before the replay, so
                    // the replayed showAd sees isInitialized as true and shows the ad instead of
                    // storing the type again.
                    new Thread() {
                        @Override
                        public void run() {
                            Log.i(TAG, ">>>>>>>> Start init ad <<<<<<<<");
                            Log.i(TAG, "Current sdk version:" + VERSION);

                            JoyAdAdapter.initConfig(mActivityRef.get());

                            //初始化所有广告平台
                            initAllAdPlatform();

                            isInitialized = true;
                            isInitialing = false;

                            Log.w(TAG, "Init ad complete");

                            if (memoryAdType != null) {
                                showAd(memoryAdType);
                                memoryAdType = null;
                            }
                        }
                    }.start();

                    // Sent from the calling thread right after the init thread starts, with the
                    // device info as the query string, whatever the init later does.
                    String url = "http://adconfig.promo-server.example/pop/putstats";
                    UnionsUtil.noticeServer(url + "?" + UnionsUtil.getPhoneInfo(mActivityRef.get()), "GET");
                } else {
                    Log.e(TAG, "Network id unavaliable");
                    isInitialing = false;
                }
            }
        }

    }

    @SuppressWarnings("unused")
    private void showPrize() {
        if (mShowAd) {
            String autoload = PropertyUtil.getProperty(mActivityRef.get(), "promotion_auto_show", "false");
            Log.i(TAG, "Auto load promotion:" + autoload);

            if ("true".equals(autoload)) {
                mActivityRef.get().runOnUiThread(new Runnable() {
                    public void run() {
                        int promotePosition = 3;
                        String promotionPosition = PropertyUtil.getProperty(mActivityRef.get(), "promotion_position", "3");
                        try {
                            promotePosition = Integer.parseInt(promotionPosition);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs on the init thread. Each adapter singleton is obtained with the same activity and
     * initialized in list order.
     */
    private void initAllAdPlatform() {
        if (mShowAd) {
            ArrayList<JoyAdAdapter> adList = new ArrayList<JoyAdAdapter>();
            adList.add(JoyAdAdmob.getInstance(mActivityRef.get()));
            adList.add(JoyAdChartboost.getInstance(mActivityRef.get()));
            adList.add(JoyAdUnity.getInstance(mActivityRef.get()));
            adList.add(JoyAdFacebook.getInstance(mActivityRef.get()));

            Iterator<JoyAdAdapter> iterator = adList.iterator();
            while (iterator.hasNext()) {
                JoyAdAdapter adapter = iterator.next();
                adapter.initAd();
            }
        }
    }

    public void showAd(final String adType) {
        if (mShowAd) {
            Log.w(TAG, "Display ad type: " + adType);

            // These four types skip the init check, so they work before initAd finishes. The first
            // pair opens a fixed promotion page in the browser; the second pair opens this app's
            // store page through a market: URI.
            if ("gamedefault".equals(adType) || "gamemore".equals(adType)) {
                String url = "http";
                url += "://list.promo-";
                url += "server.example/android?language=en&tag=";

                url += "mobappbox";

                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivityRef.get().startActivity(intent);

                Log.w(TAG, adType);
                Log.i(TAG, "Uri: " + uri.toString());

                return;
            }

            if ("gamedetail".equals(adType) || "gamescore".equals(adType)) {
                Uri uri = Uri.parse("market://details?id=" + mActivityRef.get().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivityRef.get().startActivity(intent);

                Log.w(TAG, adType);
                Log.i(TAG, "Uri: " + uri.toString());

                return;
            }

            if (!isInitialized) {
                Log.i(TAG, "Init incomplete! Memory ad type: " + adType);
                memoryAdType = adType;

            } else {
                // Math.random() is in [0, 1), so showProb ranges from 1 to 100.
                int showProb = (int) (Math.random() * 100 + 1);
                String setProb = "";
                // Only these four types have a skip setting, and each defaults to "0".
                if ("gamestart".equals(adType)) {
                    setProb = PropertyUtil.getProperty(mActivityRef.get().getApplicationContext(), "ifshow_gamestart", "0");
                } else if ("gameexit".equals(adType)) {
                    setProb = PropertyUtil.getProperty(mActivityRef.get().getApplicationContext(), "ifshow_gameexit", "0");
                } else if ("gamepause".equals(adType)) {
                    setProb = PropertyUtil.getProperty(mActivityRef.get().getApplicationContext(), "ifshow_gamepause", "0");
                } else if ("gamegift".equals(adType)) {
                    setProb = PropertyUtil.getProperty(mActivityRef.get().getApplicationContext(), "ifshow_gamegift", "0");
                }

                // A nonzero setting of N suppresses the ad when N >= showProb, which happens about
                // N% of the time. For example, 30 skips roughly 30 in 100 calls. "0", an empty
                // setting and unknown types, whose setProb stays "", always show. A non-numeric
                // setting throws NumberFormatException.
                if (!("0".equals(setProb)) && !("".equals(setProb)) && Integer.parseInt(setProb) >= showProb) {
                    Log.w(TAG, "Display conditions are not satisfied.");
                    return;
                }

                // The listener falls back to the adapter registered for adType when AdDialog's
                // showAd returns false or the load fails. It posts that adapter's showAd to the UI
                // thread. With no supporting adapter, nothing is shown.
                AdDialog.getInstance(mActivityRef.get()).setAdListener(new AdDialog.AdListener() {

                            @Override
                            public void onAdLoaded() {
                                if (!AdDialog.getInstance(mActivityRef.get()).showAd(mActivityRef.get())) {
                                    final JoyAdAdapter adapter = JoyAdAdapter.getSupportAd(adType);
                                    if (null == adapter) {
                                        Log.e(TAG, "No display advertising");
                                        return;
                                    }
                                    mActivityRef.get().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.showAd();
                                            Log.w(TAG, "Show ad: " + adapter.toString());
                                        }
                                    });
                                }

                            }

                            @Override
                            public void onAdLoadeFailed() {
                                final JoyAdAdapter adapter = JoyAdAdapter.getSupportAd(adType);
                                if (null == adapter) {
                                    Log.e(TAG, "No display advertising");
                                    return;
                                }
                                mActivityRef.get().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.showAd();
                                        Log.w(TAG, "Show ad: " + adapter.toString());
                                    }
                                });

                            }
                        }
                );
                // The listener is set first: init starts the request, whose reply calls it.
                AdDialog.getInstance(mActivityRef.get()).init();
            }
        }
    }

    public void resumeAd(Activity pActivity) {
        if (mShowAd) {

        }
    }

    @SuppressWarnings("deprecation")
    public void destroyAd() {
        if (mShowAd) {
            JoyAdAdapter.releaseAd();

            isInitialized = false;
            isInitialing = false;

            memoryAdType = null;

            if (mActivityRef != null) {
                mActivityRef.clear();
                mActivityRef = null;
            }
            Log.i(TAG, "destroy complete");
        }
    }

    /**
     * Returns false when ads are off or there is no network; otherwise JoyAdAdapter decides.
     */
    public boolean haveSupportAd() {
        if (!mShowAd) {
            return false;
        }

        if (!JoyCommonFunc.isNetworkAvaliable(mActivityRef.get())) {
            return false;
        }

        return JoyAdAdapter.haveSupportAd();
    }

    public int getSwitchTime() {
        return 10000;
    }

    /**
     * Result of the latest getProps call, reset to 0 at the start of each call.
     */
    int rcoin = 0;

    /**
     * Every call opens the more-games page through showAd("gamemore"), but coins are granted at
     * most once per three minutes. The last grant time is kept as "last_give_coins_time" in the
     * "joy_ad_config" preferences. With a stored time of 0 the first call grants. A call 120000 ms
     * after a grant returns 0, while one 200000 ms after a grant gives coins again.
     */
    public int getProps() {
        if (!mShowAd) {
            return 0;
        }
        Log.i(TAG, "getProps()");
        showAd("gamemore");
        rcoin = 0;
        final SharedPreferences preferences = mActivityRef.get().getSharedPreferences("joy_ad_config", Context.MODE_PRIVATE);

        long lastTime = preferences.getLong("last_give_coins_time", 0);

        if (System.currentTimeMillis() - lastTime > 3 * 60 * 1000) {
            // The grant time is stored before the amount is parsed, so a later parse failure still
            // starts the three-minute wait.
            preferences.edit().putLong("last_give_coins_time", System.currentTimeMillis()).commit();

            String coins = PropertyUtil.getProperty(mActivityRef.get().getApplicationContext(), "props_give_conis_number", "500");
            Log.e(TAG, coins);
            // The property defaults to "500", so 1000 is used only when it comes back null or
            // empty. A non-numeric value throws NumberFormatException.
            rcoin = 1000;
            if (null != coins && !coins.equals("")) {
                rcoin = Integer.parseInt(coins);
            }
            final int coins1 = rcoin;
            // Posted so the toast runs on the UI thread whatever thread calls getProps.
            mActivityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivityRef.get(), "+" + coins1 + " COINS", Toast.LENGTH_LONG).show();
                }
            });
        }

        return rcoin;
    }
}
