package com.zennoza.unions.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads settings from .properties files among the app's assets.
 */
public class PropertyUtil {
	private static final String DEFAULT_FILE = "joyad/default.properties";

	public static String getProperty(Context context, String key, String def) {
		return getProperty(context, key, def, DEFAULT_FILE);
	}

	/**
	 * Returns def when the file cannot be read or has no such key.
	 */
	public static String getProperty(Context context, String key, String def, String file) {
		// The file is read again on every call; nothing is cached.
		Properties properties = new Properties();
		try {
			InputStream stream = context.getAssets().open(file);
			try {
				properties.load(stream);
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			return def;
		}
		// A key present with an empty value gives the empty value, not def.
		return properties.getProperty(key, def);
	}
}
