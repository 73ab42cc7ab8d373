package com.zennoza.promote.prize;

/**
 * Told how many coins the player got by taking the prize.
 */
public interface JoyPrizeCallback {
	/**
	 * Called on the UI thread, before the prize view is removed.
	 */
	void addCoin(int coins);
}
