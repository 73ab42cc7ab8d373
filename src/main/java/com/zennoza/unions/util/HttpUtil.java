package com.zennoza.unions.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP requests; each returns the reply body, or null when the request fails.
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";

	/**
	 * Posts data, a query string such as "a=1&b=2", as a form body.
	 */
	public static String sendPost(String url, String data) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			// Empty data sends an empty body. Null data throws here, and the request gives null.
			out.write(data.getBytes("UTF-8"));
			out.close();
			return readBody(connection);
		} catch (Exception e) {
			Log.e(TAG, "POST " + url + " failed: " + e);
			return null;
		}
	}

	/**
	 * Requests url?data, or url alone when data is empty.
	 */
	public static String sendGet(String url, String data) {
		try {
			// Null and empty data both give the bare url. data is not encoded, so it must already
			// be a query string.
			String target = (data == null || data.equals("")) ? url : url + "?" + data;
			HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
			return readBody(connection);
		} catch (Exception e) {
			Log.e(TAG, "GET " + url + " failed: " + e);
			return null;
		}
	}

	private static String readBody(HttpURLConnection connection) throws Exception {
		// A reply of 400 or above makes this throw, so the caller returns null, not the error
		// body.
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			// Decoded as UTF-8 whatever charset the reply names.
			return body.toString("UTF-8");
		} finally {
			in.close();
			// Runs after every read, even a failed one.
			connection.disconnect();
		}
	}
}
