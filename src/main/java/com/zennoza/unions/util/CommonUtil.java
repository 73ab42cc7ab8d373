/*
 * Writes an int to the debug log under the tag CommonUtil.
 */
package com.zennoza.unions.util;

import android.util.Log;

public class CommonUtil {
	private static final String TAG = "CommonUtil";

	public static void log(int value) {
		Log.d(TAG, String.valueOf(value));
	}
}
