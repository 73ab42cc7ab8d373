/*
 * Banner adapter contract: set up a banner at a screen position for a point name, then show, close
 * or release it, and report whether it shows.
 */
package com.zennoza.unions.bannerads;

import android.app.Activity;

import com.zennoza.unions.JoyBannerAdPosition;

/**
 * Base of the banner network adapters.
 */
public abstract class JoyBannerAdAdapter {
	public abstract void initBannerAd(Activity act, JoyBannerAdPosition pos, String bannerpoint);

	public abstract void showBannerAd();

	public abstract void releaseBannerAd();

	public abstract boolean getShowState();

	public abstract void closeBannerAd();
}
