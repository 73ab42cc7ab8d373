/*
 * Places a Google Mobile Ads banner in a full-screen transparent overlay on the host activity.
 * initBannerAd must run first: it stores the position, a weak reference to the activity and the ad
 * unit id read from the app properties. showBannerAd then works on the UI thread. It finds or
 * creates the overlay with id 4096, swaps any previous banner for a fresh AdView, sizes and places
 * it through getGravity, and starts loading. releaseBannerAd hides the overlay, empties it and
 * destroys the banner, while closeBannerAd only hides it.
 */
package com.zennoza.unions.bannerads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zennoza.unions.JoyBannerAdPosition;
import com.zennoza.unions.util.PropertyUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;

public class JoyBannerAdAdmob extends JoyBannerAdAdapter {
	private String TAG = "JoyBannerAdAdmob";
	private String mAppId;// banner id
	private AdView mAdView;
	private AdRequest mAdRequest;
	private JoyBannerAdPosition mPosition;
	private FrameLayout frameLayout;
	private FrameLayout.LayoutParams bannerLayoutParams;
	private Context mAppContext;
	/**
	 * Held weakly so the adapter does not keep the activity alive; show and release do nothing
	 * once it has been collected.
	 */
	private WeakReference<Activity> mActivityReference;
	

	@Override
	public void initBannerAd(Activity act, JoyBannerAdPosition pos, String bannerpoint) {
		Log.e(TAG, "init admob banner");
		mPosition = pos;
		mActivityReference = new WeakReference<Activity>(act);
		mAppContext = act.getApplicationContext();
		mAppId = PropertyUtil.getProperty(mAppContext, "admob_id", "");
		// An empty id ends setup here, but the position and activity reference above are already
		// stored.
		if ("".equals(mAppId)) {
			Log.e(TAG, "AppId is not exist");
			return;
		}
		Log.i(TAG, "admob banner id:" + mAppId);
		// 检查jar是否存在
		try {
			Class.forName("com.google.android.gms.ads.AdView");
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "Exception:" + e.getMessage());
			return;
		}
		Log.i(TAG, "Init admob banner success");
	}

	@Override
	public void showBannerAd() {
		Log.i(TAG, "showBannerAd()");
		final Activity activity = mActivityReference.get();
		if (activity == null)
			return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Id 4096 is also used by the other banner class, so both share one overlay: the
				// first show creates it and later shows from either class reuse it.
				frameLayout = activity.findViewById(4096);
				if (frameLayout == null) {
					frameLayout = new FrameLayout(activity);
					frameLayout.setId(4096);
					frameLayout.setBackgroundColor(Color.TRANSPARENT);
					activity.addContentView(frameLayout, new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				}

				// The banner of an earlier show is taken out and destroyed, so shows never stack.
				if (mAdView != null) {
					frameLayout.removeView(mAdView);
					mAdView.destroy();
				}
				mAdView = new AdView(activity);
				mAdView.setAdSize(AdSize.BANNER);
				mAdView.setAdUnitId(mAppId);
				mAdView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						Log.e(TAG, "Ad Loaded");
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						Log.e(TAG, "Ad Failed To Load");
					}
				});
				
				AdRequest.Builder builder = new AdRequest.Builder();
				// 测试广告
				String testdevice = PropertyUtil.getProperty(mAppContext, "admob_test_device", "");
				// An empty admob_test_device property means the request carries no test device.
				if(!"".equals(testdevice)){
					builder = builder.addTestDevice(testdevice);
				}
				mAdRequest = builder.build();
				// 根据设备分辨率设置广告大小
				float scale = mAppContext.getResources().getDisplayMetrics().density;
				// 320 by 50 dp is converted to pixels and truncated; for example, density 2.625
				// gives 840 by 131, since 131.25 is cut down.
				bannerLayoutParams = new FrameLayout.LayoutParams((int) (320 * scale),
						(int) (50 * scale));
				frameLayout.addView(mAdView, bannerLayoutParams);
				
				bannerLayoutParams.gravity = getGravity();
				mAdView.loadAd(mAdRequest);
				// Gravity was set on the params after addView, so this call reapplies them to the
				// view.
				frameLayout.updateViewLayout(mAdView, bannerLayoutParams);
				frameLayout.setVisibility(ViewGroup.VISIBLE);
				Log.i(TAG, "Show banner complete");
			}
		});
	}

	// 横幅广告位置
	private int getGravity() {
		// TOP|LEFT is the default. A null position throws in the switch.
		int g = Gravity.TOP | Gravity.LEFT;
		// Each of the nine listed positions sets its own gravity; any other constant keeps the
		// top-left default.
		switch (mPosition) {
		case POS_LEFT_TOP:
			g = Gravity.TOP | Gravity.LEFT;
			break;
		case POS_MID_TOP:
			g = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			break;
		case POS_RIGHT_TOP:
			g = Gravity.TOP | Gravity.RIGHT;
			break;
		case POS_LEFT_MID:
			g = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			break;
		case POS_MID_MID:
			g = Gravity.CENTER;
			break;
		case POS_MID_RIGHT:
			g = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			break;
		case POS_LEFT_BOTTOM:
			g = Gravity.BOTTOM | Gravity.LEFT;
			break;
		case POS_MID_BOTTOM:
			g = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			break;
		case POS_RIGHT_BOTTOM:
			g = Gravity.BOTTOM | Gravity.RIGHT;
			break;
		}
		return g;
	}

	@Override
	public void releaseBannerAd() {
		if (mActivityReference != null) {
			Activity activity = mActivityReference.get();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Any exception is caught and dropped, such as a null frameLayout or
						// mAdView when no banner was shown.
						try {
							frameLayout.setVisibility(ViewGroup.GONE);
							frameLayout.removeAllViews();
							mAdView.destroy();
							Log.i(TAG, "Close banner complete");
						} catch (Exception e) {
						}
					}
				});
			}
		}
	}

	@Override
	public boolean getShowState() {
		// Always true, whatever the overlay's visibility.
		return true;
	}

	@Override
	public void closeBannerAd() {
		// Only hides the overlay, and the banner inside is not destroyed. frameLayout is set only
		// by a show, so calling this earlier throws.
		this.frameLayout.setVisibility(ViewGroup.GONE);
	}
}
