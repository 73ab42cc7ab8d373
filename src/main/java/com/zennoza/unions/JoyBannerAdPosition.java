package com.zennoza.unions;

/**
 * Where a banner sits on the screen: three columns by three rows, from left top to right bottom.
 */
public enum JoyBannerAdPosition {
	/**
	 * JoyPrizeFrame's positions 1 to 9 follow this order.
	 */
	POS_LEFT_TOP, POS_MID_TOP, POS_RIGHT_TOP,
	POS_LEFT_MID, POS_MID_MID, POS_MID_RIGHT,
	POS_LEFT_BOTTOM, POS_MID_BOTTOM, POS_RIGHT_BOTTOM
}
