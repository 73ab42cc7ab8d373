package com.zennoza.unions.util;

import android.content.Context;

import com.zennoza.server.RequestParams;

public class UnionsUtil {
	/**
	 * Sends the request on its own thread; the reply is not used. method is "GET" or "POST".
	 */
	public static void noticeServer(final String url, final String method) {
		// An unnamed thread gets the name Thread-N, which AppTestBase waits on after each test.
		new Thread() {
			@Override
			public void run() {
				if ("POST".equals(method)) {
					// Empty data leaves url exactly as given. Any reply or failure is dropped.
					HttpUtil.sendPost(url, "");
				} else {
					HttpUtil.sendGet(url, "");
				}
			}
		}.start();
	}

	/**
	 * The device query string: android id, package, locale, channel, game and version.
	 */
	public static String getPhoneInfo(Context context) {
		return RequestParams.initRequestParams(context, null);
	}
}
