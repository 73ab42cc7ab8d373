/*
 * Wraps the AdMob interstitial as a singleton adapter. initAd reads admob_appid from the shared
 * config, registers the adapter when the SDK class is present, and prepares a listener, a request
 * with an optional test device and an InterstitialAd bound to the first Activity given. showAd
 * only starts a load on the main thread; the ad is displayed from the listener's onAdLoaded.
 */
package com.zennoza.unions.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zennoza.unions.mix.JoyAdCfgElement;
import com.zennoza.unions.util.PropertyUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * properties: admob_appid, admob_test_device (optional)
 */
public class JoyAdAdmob extends JoyAdAdapter{
	private static final String TAG = "JoyAdAdmob";
	private String mAppId;

	private Activity activity;
	private Context mAppContext;
	private InterstitialAd mInterstitialAd;
	private AdListener mAdListener;
	private AdRequest mAdRequest;
	
	@Override
	public void destoryAd() {
		// Only drops the singleton reference, so the next getInstance builds a new adapter with
		// the Activity it is given.
		mInstance = null;
		Log.i(TAG, "destroy complete");
	}
	
	private JoyAdAdmob(Activity act){
		activity = act;
		mAppContext = activity.getApplicationContext();
	}
	
	private static JoyAdAdmob mInstance = null;
	/**
	 * Singleton. Once the instance exists, later Activity arguments are ignored until destoryAd
	 * drops it.
	 */
	public static JoyAdAdmob getInstance(Activity act){
		if (mInstance == null) {
			mInstance = new JoyAdAdmob(act);
		}
		return mInstance;
	}

	@Override
	public void initAd() {
		Log.i(TAG, "start init admob ad");

		if(mCfgSetAdKey.containsKey(PLATFORM_ADMOB)){
			JoyAdCfgElement cfg = mCfgSetAdKey.get(PLATFORM_ADMOB);
			// Without a config entry mAppId keeps its earlier value, null on a new instance, and
			// the check below stops init.
			mAppId = cfg.appId;
		}
		if(mAppId==null || mAppId.equals("")){
			Log.e(TAG, "appId is not exist");
			return;
		}
		
		Log.i(TAG, "admob iterstitial:" + mAppId);
		try {
			// Probes for the SDK class; registration only happens if the class loads.
			Class.forName("com.google.android.gms.ads.InterstitialAd");
			JoyAdAdapter.addSupportAd(PLATFORM_ADMOB, this);
		}catch (ClassNotFoundException e) {
			Log.e(TAG, TAG+" sdk not found!");
			return;
		}
		
		mAdListener = new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.e(TAG, "Ad Failed To Load");
			}
			@Override
			public void onAdLoaded() {
				// Each finished load is shown at once, so every showAd call leads to one display
				// attempt.
				if(mInterstitialAd.isLoaded()){
					mInterstitialAd.show();
					Log.w(TAG, "Show Interstitial Ad:" + this);
				}
			}
		};
		AdRequest.Builder requestBuilder = new AdRequest.Builder();
		String testDevice = PropertyUtil.getProperty(mAppContext, "admob_test_device", "");
		if(!"".equals(testDevice)){
			requestBuilder = requestBuilder.addTestDevice(testDevice);
		}
		mAdRequest = requestBuilder.build();
		
		// The InterstitialAd is tied to the Activity from the first getInstance call.
		if(activity!=null){
			mInterstitialAd = new InterstitialAd(activity);
			mInterstitialAd.setAdUnitId(mAppId);
			mInterstitialAd.setAdListener(mAdListener);
		}
		
		Log.i(TAG, "Init admob success");
	}

	@Override
	public void showAd() {
		// loadAd is posted to the main looper, so showAd can be called from any thread; initAd
		// must have created mInterstitialAd first.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				mInterstitialAd.loadAd(mAdRequest);
			}
		});
	}

	@Override
	public void resumeAd() {

	}

}
