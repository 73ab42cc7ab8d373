/*
 * A mutable holder of one network's credentials and ids as public strings; destoryAd sets every
 * field to null.
 */
package com.zennoza.unions.mix;

/**
 * One network's keys, read from the properties by JoyAdAdapter.
 */
public class JoyAdCfgElement {
	public String appId;
	public String appSignatures;
	public String appToken;
	public String appSecret;
	public String placement;
	public String zoneId;
	public String facebookId;
	public String unityId;

	public void destoryAd() {
		appId = null;
		appSignatures = null;
		appToken = null;
		appSecret = null;
		placement = null;
		zoneId = null;
		facebookId = null;
		unityId = null;
	}
}
