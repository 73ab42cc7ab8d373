/*
 * Wraps one shared set of ad objects (the JoyAd service, a JoyBannerAd banner and the
 * JoyPrizeFrame panel), all tied to the Activity given to the first GetInstance call. The
 * constructor creates and initialises the ad service once, and the show, close and resume methods
 * pass their calls on to it. DestroyAd releases everything and clears the static instance, so the
 * next GetInstance builds a fresh wrapper.
 */
package com.weltarex.sniperheroEnglish;

import android.app.Activity;

import com.zennoza.promote.prize.JoyPrizeCallback;
import com.zennoza.promote.prize.JoyPrizeFrame;
import com.zennoza.unions.JoyAd;
import com.zennoza.unions.JoyBannerAd;
import com.zennoza.unions.JoyBannerAdPosition;

public class AdunionIns {
	static AdunionIns mInstanceAdunion = null;
	private JoyAd mAd = null;
	private Activity mAdAct = null;
	private boolean mIsBannerInited = false;
	private JoyBannerAd mBanner = null;
	private boolean mIsAdInit = false;
	private JoyBannerAdPosition mShowPosition = JoyBannerAdPosition.POS_LEFT_TOP;
	/**
	 * Set when a requested position differs from the current one, so the next show rebuilds the
	 * banner there.
	 */
	private boolean mInitBanner = false;

	private AdunionIns(Activity act) {
		if (!mIsAdInit) {
			mIsAdInit = true;
			if (mAd == null) {
				mAd = new JoyAd();
			}
			mAdAct = act;
			mAd.initAd(mAdAct);
			if (mBanner == null) {
				mBanner = new JoyBannerAd();
			}
		}
	}

	/**
	 * The Activity is used only when no instance exists; later calls ignore it and return the
	 * existing one.
	 */
	public static AdunionIns GetInstance(Activity act) {
		if (mInstanceAdunion == null) {
			mInstanceAdunion = new AdunionIns(act);
		}
		return mInstanceAdunion;
	}

	public void InitAds() {

	}

	public void ShowBannerAd(JoyBannerAdPosition pos) {
		// Example: the field starts at POS_LEFT_TOP, so a first POS_LEFT_BOTTOM request sets the
		// flag, and a repeat POS_LEFT_BOTTOM request leaves it unset and only shows the banner.
		if (!mShowPosition.equals(pos)) {
			mInitBanner = true;
		}
		mShowPosition = pos;
		// The Runnable reads the flags and position on the UI thread after this method has already
		// updated them.
		mAdAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!mIsBannerInited || mInitBanner) {
					mBanner.initBannerAd(mAdAct, mShowPosition);
					mIsBannerInited = true;
					mInitBanner = false;
				}
				if (mBanner != null && mInstanceAdunion != null) {
					mBanner.showBannerAd();
				}
			}
		});

	}

	public void ShowPrize(int position, JoyPrizeCallback callback, boolean dragable) {
		JoyPrizeFrame.getInstance(mAdAct).show(position, callback, dragable);
	}

	public void ClosePrize() {
		JoyPrizeFrame.getInstance(mAdAct).destroy();
	}

	public void CloseBannerAd() {
		if (mBanner != null && mInstanceAdunion != null) {
			mBanner.closeBannerAd();
		}
	}

	public void ShowAds(String adpoint) {
		if (mInstanceAdunion != null && mAd != null) {
			mAd.showAd(adpoint);
		}
	}

	public void ResumeAd() {
		if (mInstanceAdunion != null && mAd != null) {
			mAd.resumeAd(mAdAct);
		}
	}

	public void DestroyAd() {
		if (mInstanceAdunion != null && mAd != null) {
			mAd.destroyAd();
		}
		if (mInstanceAdunion != null && mBanner != null) {
			mBanner.destroyBannerAd();
		}
		// This runs while mAdAct is still set, because it is cleared just below.
		JoyPrizeFrame.getInstance(mAdAct).destroy();
		mInstanceAdunion = null;
		mAdAct = null;
		mIsBannerInited = false;
		mShowPosition = JoyBannerAdPosition.POS_LEFT_TOP;
		mBanner = null;
		mAd = null;
		mIsAdInit = false;
	}

	public boolean haveSupportAd() {
		if (mAd == null) {
			mAd = new JoyAd();
		}
		return mAd.haveSupportAd();
	}

	public int getSwitchTime() {
		if (mAd == null) {
			mAd = new JoyAd();
		}
		return mAd.getSwitchTime();
	}
	
    public int getProps(String type){
    	// A value comes only for the "gaincoins" type and only once the ad service exists;
    	// anything else gives 0. type must not be null.
    	if(type.equals("gaincoins") && mAd != null){
    		return mAd.getProps();
    	}else{
    		return 0;
    	}
    }

}
