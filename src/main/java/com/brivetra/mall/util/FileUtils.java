/*
 * Resolves app cache locations and files in them. The cache directory is the app folder under
 * external storage when it is mounted, otherwise the internal cache dir; temp and self-face files
 * go there, while the web cache always lives under external storage.
 */
package com.brivetra.mall.util;

import android.content.Context;
import android.os.Environment;

import com.zl.smartmall.library.util.CrashHandler;

import java.io.File;
import java.io.IOException;

public class FileUtils {

	public static String getCacheDirPath(Context context) {
		String path = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			path = getExternalCacheDir(context).getPath();
		} else {
			path = context.getCacheDir().getPath();
		}
		return path;
	}

	public static File createTempFile(Context context, String prefix, String suffix) {
		File temp = null;
		try {
			// On an IOException the error is logged and null is returned, so callers must check.
			temp = File.createTempFile(prefix, suffix, new File(getCacheDirPath(context)));
		} catch (IOException e) {
			CrashHandler.printException(e);
		}
		return temp;
	}

	public static File createTempFileWithSuffix(Context context, String suffix) {
		return createTempFile(context, "temp", suffix);
	}

	public static File getExternalCacheDir(Context context) {
		// Built from the external storage root and package name; not created here.
		String cache = "/Android/data/" + context.getPackageName() + "/cache/";
		return new File(Environment.getExternalStorageDirectory().getPath() + cache);
	}

	public static String getWebCacheDir(Context context) {
		String cacheDir = null;
		final String cache = "/Android/data/" + context.getPackageName() + "/webCache/";
		final File file = new File(Environment.getExternalStorageDirectory().getPath() + cache);
		if (!file.exists()) {
			file.mkdirs();
		}
		cacheDir = file.getAbsolutePath();
		return cacheDir;
	}

	public static String getSelfFacePath(Context context) {
		// Returns an empty string, not null, when the image does not exist yet.
		String path = "";
		File faceFile = new File(getCacheDirPath(context) + "/selfface.png");
		if (faceFile.exists()) {
			path = faceFile.getPath();
		}
		return path;
	}

	public static File getSelfFaceFile(Context context) {
		// Creates the cache directory if needed, but not the file itself.
		File file = new File(FileUtils.getCacheDirPath(context));
		if (!file.exists()) {
			file.mkdirs();
		}
		File faceFile = new File(file, "/selfface.png");
		return faceFile;
	}

}
