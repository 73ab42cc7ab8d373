/*
 * Places an Audience Network banner from com.facebook.ads in a full-screen transparent overlay on
 * the host activity. initBannerAd stores the position, a weak reference to the activity and the
 * placement id from the facebook_id property. showBannerAd then works on the UI thread. It reuses
 * or creates the overlay with id 4096, replaces any earlier banner with a new 320x50 AdView,
 * places it through getGravity and loads it. releaseBannerAd empties the overlay and destroys the
 * banner, while closeBannerAd only hides it.
 */
package com.zennoza.unions.bannerads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.zennoza.unions.JoyBannerAdPosition;
import com.zennoza.unions.util.PropertyUtil;

import java.lang.ref.WeakReference;

public class JoyBannerAdFacebook extends JoyBannerAdAdapter {
	private String TAG = "JoyBannerAdFacebook";
	private String mBannerId;// banner id
	private AdView mAdView;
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
		Log.e(TAG, "init facebook banner");
		mPosition = pos;
		mActivityReference = new WeakReference<Activity>(act);
		mAppContext = act.getApplicationContext();
		mBannerId = PropertyUtil.getProperty(mAppContext, "facebook_id", "");
		// An empty id ends setup here, but the position and activity reference above are already
		// stored.
		if ("".equals(mBannerId)) {
			Log.e(TAG, "AppId is not exist");
			return;
		}
		Log.i(TAG, "facebook banner id:" + mBannerId);
		// 检查jar是否存在
		try {
			Class.forName("com.facebook.ads.AdView");
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "Exception:" + e.getMessage());
			return;
		}
		Log.i(TAG, "Init facebook banner success");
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
				// Id 4096 is shared with the other banner class, so one overlay serves both: the
				// first show creates it and later shows reuse it.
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
				// The placement id and fixed size go into the constructor, so loadAd below takes
				// no request object.
				mAdView = new AdView(activity, mBannerId, AdSize.BANNER_320_50);
				// 监听
				mAdView.setAdListener(new AdListener() {

					@Override
					public void onError(Ad ad, AdError error) {
						// Failures are only logged; no retry is made and the empty view stays in
						// the overlay.
						Log.e(TAG,
								"facebook banner load failed: " + error.getErrorCode()
										+ error.getErrorMessage());
					}

					@Override
					public void onAdLoaded(Ad ad) {
						Log.e(TAG, "fb b loaded");
					}

					@Override
					public void onAdClicked(Ad ad) {
					}
				});
				// 根据设备分辨率设置广告大小
				float scale = mAppContext.getResources().getDisplayMetrics().density;
				// 320 by 50 dp is converted to pixels and truncated; for example, density 1.5
				// gives 480 by 75.
				bannerLayoutParams = new FrameLayout.LayoutParams((int) (320 * scale),
						(int) (50 * scale));
				frameLayout.addView(mAdView, bannerLayoutParams);
				
				bannerLayoutParams.gravity = getGravity();
				mAdView.loadAd();
				// Gravity was set on the params after addView, so this call reapplies them to the
				// view.
				frameLayout.updateViewLayout(mAdView, bannerLayoutParams);
				frameLayout.setVisibility(ViewGroup.VISIBLE);
				Log.i(TAG, "Show banner complete");
			}
		});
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
		return true;
	}

	@Override
	public void closeBannerAd() {
		// Only hides the overlay, and the banner inside is not destroyed. frameLayout is set only
		// by a show, so calling this earlier throws.
		this.frameLayout.setVisibility(ViewGroup.GONE);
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
}
