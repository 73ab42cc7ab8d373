package com.zennoza.unions.mix;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Network names with weights; getAd picks one at random in proportion to its weight.
 */
public class JoyAdRation {
	private final LinkedHashMap<String, Integer> mRations = new LinkedHashMap<String, Integer>();
	private final Random mRandom = new Random();

	public JoyAdRation() {
	}

	public JoyAdRation(String adName, int weight) {
		addAd(adName, weight);
	}

	public void addAd(String adName, int weight) {
		// A name added again replaces its weight and keeps its first place in the order.
		mRations.put(adName, weight);
	}

	/**
	 * Example: admob 70 and unity 30 give admob about 7 times in 10. Null while no name has a
	 * weight above zero.
	 */
	public String getAd() {
		int total = 0;
		for (int weight : mRations.values()) {
			total += weight;
		}
		if (total <= 0) {
			return null;
		}
		// pick runs from 0 to total minus 1. With 70 and 30, picks 0 to 69 give the first name and
		// 70 to 99 the second.
		int pick = mRandom.nextInt(total);
		for (Map.Entry<String, Integer> entry : mRations.entrySet()) {
			pick -= entry.getValue();
			if (pick < 0) {
				return entry.getKey();
			}
		}
		return null;
	}

	public void destoryAd() {
		mRations.clear();
	}
}
