package com.zennoza.unions.ads;

/**
 * What every interstitial network adapter does.
 */
public interface IJoyAd {
	public void initAd();

	public void showAd();

	public void resumeAd();

	/**
	 * Spelled destoryAd, as in JoyAdCfgElement and JoyAdRation.
	 */
	public void destoryAd();
}
