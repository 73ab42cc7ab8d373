/*
 * Wraps the Chartboost interstitial SDK as a singleton adapter. initAd registers the adapter only
 * when the app requests INTERNET, both chartboost_appid and chartboost_appsignatures are set, and
 * the SDK class loads. The SDK object itself is fetched lazily in showAd, which on the UI thread
 * runs onCreate and onStart with the stored credentials and delegate, then caches and shows an
 * interstitial. The delegate allows every request and display and recaches a location after each
 * dismissal.
 */
package com.zennoza.unions.ads;

import android.Manifest;
import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.zennoza.unions.mix.JoyAdCfgElement;

import java.util.ArrayList;

/**
 * 1.properties:chartboost_appid, chartboost_appsignatures
 * 2.Requires the android.permission.INTERNET permission.
 */
public class JoyAdChartboost extends JoyAdAdapter{
	private final static String TAG = "JoyAdChartboost";
	private Activity activity;
	private String appId,appSignatures;
	private Chartboost chartboost;
	/**
	 * Callback set handed to the SDK in showAd; every boolean callback returns true except
	 * shouldPauseClickForConfirmation, which returns false, and the void callbacks only log or do
	 * nothing, apart from the recache on dismissal.
	 */
	private ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() {
		/*
		 * Called when the interstitial fails to load.
		 */
		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
		}

		/*
		 * Called after the user has dismissed the interstitial.
		 */
		@Override
		public void didDismissInterstitial(String location) {
			// Cache a new interstitial for this location once the current one is dismissed
			chartboost.cacheInterstitial(location);
			Log.i(TAG,"INTERSTITIAL '" + location + "' DISMISSED");
		}

		@Override
		public void didCloseInterstitial(String location) {
			Log.i(TAG,"INSTERSTITIAL '" + location + "' CLOSED");
		}

		@Override
		public void didCacheInterstitial(String location) {
			Log.i(TAG,"INTERSTITIAL '" + location + "' CACHED");
		}

		@Override
		public boolean shouldDisplayInterstitial(String location) {
			Log.i(TAG,"SHOULD DISPLAY INTERSTITIAL '" + location + "'?");
			// Returning true lets every cached interstitial display.
			return true;
		}
		
		// 当确定被点击后回调
		@Override
		public void didClickInterstitial(String location) {
			Log.i(TAG,"DID CLICK INTERSTITIAL '" + location + "'");
		}
		
		// 当展示界面后调用
		@Override
		public void didShowInterstitial(String location) {
			Log.i(TAG,"INTERSTITIAL '" + location + "' SHOWN");
		}
		
		// 当Chartboost确定请求更多游戏时被调用
		@Override
		public boolean shouldRequestMoreApps() {
			return true;
		}

		// 是否显示载入样式
		@Override
		public boolean shouldDisplayLoadingViewForMoreApps() {
			return true;
		}
		
		@Override
		public boolean shouldRequestInterstitial(String location) {
			Log.i(TAG,"SHOULD REQUEST INSTERSTITIAL '" + location + "'?");
			return true;
		}
		
		// 当请求更多游戏失败时回调
		@Override
		public void didFailToLoadMoreApps(CBError.CBImpressionError error) {

		}

		// 是否允许显示更多游戏的原生表(native)
		@Override
		public boolean shouldDisplayMoreApps() {
			Log.i(TAG,"SHOULD DISPLAY MORE APPS?");
			return true;
		}

		// 当载入更多游戏原生表(native)完成
		@Override
		public void didCacheMoreApps() {
			Log.i(TAG,"MORE APPS CACHED");
		}

		// 当关闭更多游戏原生表(native)时
		@Override
		public void didCloseMoreApps() {
			Log.i(TAG,"MORE APPS CLOSED");
		}

		@Override
		public void didShowMoreApps() {
			Log.i(TAG,"MORE APPS SHOWED");
		}
		
		// 当点击更多游戏原生表(native)时
		@Override
		public void didClickMoreApps() {
			Log.i(TAG,"MORE APPS CLICKED");
		}

		/**
		 * 点击不能记录时回调
		 */
		@Override
		public void didFailToRecordClick(String uri, CBError.CBClickError error) {
		}

		@Override
		public boolean shouldPauseClickForConfirmation(final Chartboost.CBAgeGateConfirmation callback) {
			// Declining to pause leaves the confirmation callback unused.
			return false;
		}

		@Override
		public void didDismissMoreApps() {
			Log.i(TAG,"MORE APPS DISMISSED");
		}
		
		// 当确定第一次SDK模块是否请求新插页广告时调用
		@Override
		public boolean shouldRequestInterstitialsInFirstSession() {
			return true;
		}
	};
	
	@Override
	public void destoryAd() {
		// Clearing chartboost makes the next showAd fetch sharedChartboost again; activity is
		// nulled and the singleton reset, so a new adapter must be built with a live Activity
		// before showing again.
		chartboost = null;
		activity = null;
		mInstance = null;
		Log.i(TAG, "destroy complete");
	}
	
	private JoyAdChartboost(Activity act){
		activity = act;
	}
	
	private static JoyAdChartboost mInstance = null;
	public static JoyAdChartboost getInstance(Activity act){
		if (mInstance == null) {
			mInstance = new JoyAdChartboost(act);
		}
		return mInstance;
	}
	
	@Override
	public void initAd() {
		Log.i(TAG, "start init chartboost ad");

		// The permission list is filled by initConfig, so calling initAd before it finds the list
		// empty and reports the adapter as unsupported.
		ArrayList<String> requiredList = new ArrayList<String>();
		requiredList.add(Manifest.permission.INTERNET);
		boolean tmpResult = mPermissions.containsAll(requiredList);
		requiredList.clear();
		if(tmpResult){
			if(mCfgSetAdKey.containsKey(PLATFORM_CHARTBOOST)){
				JoyAdCfgElement cfg = mCfgSetAdKey.get(PLATFORM_CHARTBOOST);
				appId = cfg.appId;
				appSignatures = cfg.appSignatures;
			}
			// Both values are passed to onCreate in showAd, so either being empty stops init.
			if(appId==null || appId.equals("")
				|| appSignatures==null || appSignatures.equals("")){
				Log.e(TAG, "JoyAdChartboost appId is not exist");
				return;
			}
			
			Log.i(TAG, "cb appId:" + appId);
			// The signature is masked in the log.
			Log.i(TAG, "cb appSignatures: ***");

			try {
				Class.forName("com.chartboost.sdk.Chartboost");
				JoyAdAdapter.addSupportAd(PLATFORM_CHARTBOOST, this);
			} catch (ClassNotFoundException e) {
				Log.e(TAG, TAG+" sdk not found!");
				return;
			}
			
			Log.i(TAG, "Init chartboost success");
		}else{
			Log.e(TAG, "JoyAdChartboost not support!");
		}
	}

	@Override
	public void showAd() {
		// All SDK calls run on the stored Activity's UI thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(chartboost==null){
					chartboost = Chartboost.sharedChartboost();
				}
				// onCreate and onStart are repeated on every showAd call, each time before the
				// cacheInterstitial and showInterstitial pair.
				chartboost.onCreate(activity, appId, appSignatures, chartBoostDelegate);
				chartboost.onStart(activity);
				chartboost.cacheInterstitial();
				chartboost.showInterstitial();
			}
		});
	}

	@Override
	public void resumeAd() {
		
	}


}
