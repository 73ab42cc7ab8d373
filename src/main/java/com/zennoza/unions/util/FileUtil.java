package com.zennoza.unions.util;

import android.os.Environment;

import java.io.File;

public class FileUtil {
	/**
	 * Makes path as a folder under external storage; null when it cannot be made.
	 */
	public static File createFolder(String path) {
		File folder = new File(Environment.getExternalStorageDirectory(), path);
		// An existing folder is returned as is; a plain file at that path gives null.
		if (folder.isDirectory() || folder.mkdirs()) {
			return folder;
		}
		return null;
	}
}
