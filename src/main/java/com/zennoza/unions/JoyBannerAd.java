/*
 * Shows one banner ad through an adapter chosen by the "banner_type" property, which is "admob" by
 * default or "facebook". initBannerAd creates the adapter lazily, rebuilds it when the position
 * changes and records the chosen type. showBannerAd and closeBannerAd act only on the adapter of
 * that recorded type, while destroyBannerAd releases every adapter created.
 */
package com.zennoza.unions;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zennoza.unions.bannerads.JoyBannerAdAdapter;
import com.zennoza.unions.bannerads.JoyBannerAdAdmob;
import com.zennoza.unions.bannerads.JoyBannerAdFacebook;
import com.zennoza.unions.util.PropertyUtil;

import java.lang.ref.WeakReference;

public class JoyBannerAd {
	private String TAG = "JoyBannerAd";
	
	private static boolean mShowAd = true;
	
	private WeakReference<Activity> mActivityReference;
	// banner type
	private String mBannerType = "banner";
	/**
	 * Shared by both types. A pos that differs from it makes initBannerAd release the adapter and
	 * build a new one.
	 */
	private JoyBannerAdPosition mPosition = JoyBannerAdPosition.POS_LEFT_TOP;

	/**
	 * True until the first adapter of this type is created.
	 */
	private boolean mFirstAdmob = true;
	private JoyBannerAdAdapter admobBanner = null;


	private boolean mFirstFacebook = true;
	private JoyBannerAdAdapter facebookBanner = null;


	/**
	 * Returns the activity from the latest initBannerAd, or null once it has been collected.
	 */
	public Activity getmActivity() {
		if (!mShowAd) {
			return null;
		}

		return mActivityReference.get();
	}

	/**
	 * Uses "banner" as the banner point.
	 */
	public void initBannerAd(Activity activity, JoyBannerAdPosition pos) {
		if (!mShowAd) {
			return;
		}

		initBannerAd(activity, pos,"banner");
	}
	
	public void initBannerAd(Activity activity,JoyBannerAdPosition pos,String bannerpoint){
		if (!mShowAd) {
			return;
		}

		Log.e(TAG, ">>>>>>>>>> init BannerAd detail <<<<<<<<<<");
		// The weak reference is replaced only when a different activity is passed.
		if (mActivityReference == null || mActivityReference.get() != activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}
		// A null or empty value falls back to "admob". Values other than "admob" and "facebook",
		// such as "inmobi", do nothing and leave mBannerType as it was.
		String typeString = PropertyUtil.getProperty(activity, "banner_type", "admob");
		
		if(typeString==null||typeString.equals("")){
			typeString="admob";
		}
		if (typeString.trim().equals("admob")) {
			
			if (mFirstAdmob) {
				admobBanner = new JoyBannerAdAdmob();
				mFirstAdmob = false;
			}
			
			// Example: a first call with a pos other than POS_LEFT_TOP creates an adapter just
			// above, then finds the position changed, releases it and builds another. A later call
			// with the same pos reuses that adapter.
			if (!mPosition.equals(pos)) {
				if (admobBanner != null) {
					admobBanner.releaseBannerAd();
				}
				admobBanner = new JoyBannerAdAdmob();
				mFirstAdmob = false;
			}
			mPosition = pos;
			
			admobBanner.initBannerAd(mActivityReference.get(), pos,bannerpoint);
			
			mBannerType = "admob";
		} else if (typeString.trim().equals("facebook")) {

			if (mFirstFacebook) {
				facebookBanner = new JoyBannerAdFacebook();
				mFirstFacebook = false;
			}

			// Same rebuild on a position change as in the other branch.
			if (!mPosition.equals(pos)) {
				if (facebookBanner != null) {
					facebookBanner.releaseBannerAd();
				}
				facebookBanner = new JoyBannerAdFacebook();
				mFirstFacebook = false;
			}
			mPosition = pos;

			facebookBanner.initBannerAd(mActivityReference.get(), pos,bannerpoint);

			mBannerType = "facebook";
		} else if (typeString.trim().equals("inmobi")) {
		}
	}

	public void showBannerAd() {
		if (!mShowAd) {
			return;
		}

		Log.i(TAG, "ready to showbanner");

		// Before initBannerAd, mBannerType is still "banner", so nothing shows and only the log
		// line below runs.
		if (mBannerType.trim().equals("admob")) {
			admobBanner.showBannerAd();
		}
		if (mBannerType.trim().equals("facebook")) {
			facebookBanner.showBannerAd();
		}
		
		// The type is logged for every value except "inmobi".
		if (!mBannerType.trim().equals("inmobi")) {
			Log.i(TAG, mBannerType);
		}
	}

	public void closeBannerAd() {


		if (!mShowAd) {
			return;
		}
		// Only the adapter of the current banner type is closed. The close runs on the main looper.
		if ("admob".equals(mBannerType)) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					admobBanner.closeBannerAd();
				}
			});
		} else if ("facebook".equals(mBannerType)) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					facebookBanner.closeBannerAd();
				}
			});
		}
	}

	public void destroyBannerAd() {
		if (!mShowAd) {
			return;
		}

		Log.i(TAG, "destroy banner ad");
		// Every adapter created is released.
		if (admobBanner != null) {
			admobBanner.releaseBannerAd();
		}
		if (facebookBanner != null) {
			facebookBanner.releaseBannerAd();
		}

	}
}
