/*
 * Wraps Unity Ads as a singleton adapter. initAd reads unity_gameid from the shared config,
 * registers the adapter when the SDK class loads, and sets debug and test mode from isDebug.
 * showAd calls UnityAds.init with the stored Activity and game id, and the listener shows an ad
 * once fetching completes, if one can be shown.
 */
package com.zennoza.unions.ads;

import android.app.Activity;
import android.util.Log;

import com.zennoza.unions.mix.JoyAdCfgElement;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

/**
 1.properties:unity_gameid
 */
public class JoyAdUnity extends JoyAdAdapter{
	private final static String TAG = JoyAdUnity.class.getSimpleName();

	/**
	 * Fixed at false, so initAd turns both debug and test mode off.
	 */
	private boolean isDebug = false;
	private String mGameId;
	
	private Activity activity;
	
	private JoyAdUnity(Activity act){
		activity = act;
	}
	
	private static JoyAdUnity mInstance = null;
	/**
	 * Singleton. Once the instance exists, later Activity arguments are ignored until destoryAd
	 * drops it.
	 */
	public static JoyAdUnity getInstance(Activity act){
		if (mInstance == null) {
			mInstance = new JoyAdUnity(act);
		}
		return mInstance;
	}
	
	@Override
	public void initAd() {
		Log.i(TAG, "start init unity ad");

		if(mCfgSetAdKey.containsKey(PLATFORM_UNITY)){
			JoyAdCfgElement cfg = mCfgSetAdKey.get(PLATFORM_UNITY);
			// Without a unity entry mGameId keeps its earlier value, null on a new instance.
			mGameId = cfg.unityId;
		}
		if(mGameId==null || mGameId.equals("")){
			Log.e(TAG, "unityId is not exist");
			return;
		}
		
		Log.i(TAG, "unity id:" + mGameId);
		try {
			Class.forName("com.unity3d.ads.android.UnityAds");
			JoyAdAdapter.addSupportAd(PLATFORM_UNITY, this);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, TAG+" sdk not found!");
			return;
		}
		
		UnityAds.setDebugMode(isDebug);
		UnityAds.setTestMode(isDebug);
		
		Log.i(TAG, "Init unity success");
	}

	@Override
	public void showAd() {
		// Initialisation happens on each showAd call, not in initAd; display is driven entirely by
		// onFetchCompleted.
		UnityAds.init(activity, mGameId, new IUnityAdsListener() {

			@Override
			public void onFetchCompleted() {
				Log.e(TAG, "onFetchCompleted");
				if(UnityAds.canShow()){
					UnityAds.show();
				}
			}

			@Override
			public void onFetchFailed() {
				Log.e(TAG, "onFetchFailed");
			}

			@Override
			public void onShow() {

			}

			@Override
			public void onHide() {
				// After the ad is hidden the SDK is pointed back at the stored Activity.
				UnityAds.changeActivity(activity);
			}

			@Override
			public void onVideoStarted() {

			}

			@Override
			public void onVideoCompleted(String s, boolean skipped) {
				Log.e(TAG, "onVideoCompleted:"+skipped);
			}

		});
	}

	@Override
	public void destoryAd() {
		// Only the singleton is dropped; no SDK call is made.
		mInstance = null;
		Log.i(TAG, "destroy complete");

	}

	@Override
	public void resumeAd() {
		
	}
	
}
