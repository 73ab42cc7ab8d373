/*
 * Wraps the Facebook Audience Network interstitial as a singleton adapter. initAd takes
 * facebook_appid from the shared config as the id passed to InterstitialAd and registers the
 * adapter when the SDK class loads. showAd builds, loads and, once loaded, shows a fresh
 * interstitial, and destoryAd destroys the last one.
 */
package com.zennoza.unions.ads;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zennoza.unions.mix.JoyAdCfgElement;

/**
 *properties:facebook_appid
 */
public class JoyAdFacebook extends JoyAdAdapter{
	private final static String TAG = JoyAdFacebook.class.getSimpleName();

	private Activity activity;
	private String mInterstitialId;
	private InterstitialAd mInterstitialAd;
	
	private JoyAdFacebook(Activity act){
		activity = act;
	}
	
	private static JoyAdFacebook mInstance = null;
	/**
	 * Singleton. Once the instance exists, later Activity arguments are ignored until destoryAd
	 * drops it.
	 */
	public static JoyAdFacebook getInstance(Activity act){
		if (mInstance == null) {
			mInstance = new JoyAdFacebook(act);
		}
		return mInstance;
	}
	
	@Override
	public void initAd() {
		Log.i(TAG, "start init facebook ad");

		if(mCfgSetAdKey.containsKey(PLATFORM_FACEBOOK)){
			JoyAdCfgElement cfg = mCfgSetAdKey.get(PLATFORM_FACEBOOK);
			// Without a facebook entry mInterstitialId keeps its earlier value, null on a new
			// instance.
			mInterstitialId = cfg.facebookId;
		}
		if(mInterstitialId==null || mInterstitialId.equals("")){
			Log.e(TAG, "facebook interstitial Id is not exist");
			return;
		}
		
		Log.i(TAG, "facebook interstitial id:" + mInterstitialId);
		try {
			Class.forName("com.facebook.ads.InterstitialAd");
			JoyAdAdapter.addSupportAd(PLATFORM_FACEBOOK, this);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, TAG+" sdk not found!");
			return;
		}
		
		Log.i(TAG, "Init facebook success");
	}

	@Override
	public void showAd() {
		// A new InterstitialAd is created on every call, and the one before it is destroyed. It is
		// displayed from onAdLoaded once loading finishes, and errors are only logged.
		if (mInterstitialAd != null) {
			mInterstitialAd.destroy();
		}
		mInterstitialAd = new InterstitialAd(activity, mInterstitialId);
		mInterstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				Log.e(TAG, "facebook interstitial load failed: " + error.getErrorCode()+error.getErrorMessage());
			}

			@Override
			public void onAdLoaded(Ad ad) {
				Log.e(TAG, "fb i loaded");
				// Reads the field rather than the callback's ad, so if a newer showAd has already
				// replaced it, the older load finds the new, not yet loaded ad and shows nothing.
				if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
					mInterstitialAd.show();
				}
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {

			}
			
			@Override
			public void onInterstitialDisplayed(Ad ad) {
				
			}
		});
		mInterstitialAd.loadAd();
	}

	@Override
	public void resumeAd() {
		
	}
	
	@Override
	public void destoryAd() {
		// Destroys the last interstitial; with the singleton reset, the next getInstance starts
		// without one.
		if (mInterstitialAd != null) {
			mInterstitialAd.destroy();
		}
		mInstance = null;
	}

}
