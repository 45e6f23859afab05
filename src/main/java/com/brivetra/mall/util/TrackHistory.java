/*
 * Keeps the last five viewed product ids as a comma-separated string in preferences, oldest first;
 * adding an id already present moves it to the end.
 */
package com.brivetra.mall.util;

import android.text.TextUtils;

import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.PreferenceHelper;

public class TrackHistory {

	private static final String TAG = TrackHistory.class.getSimpleName();

	/**
	 * 添加记录，最多记录5个商品，若超过5个则挤出去最早的一个
	 */
	public static void addTrack(int id) {
		String collect = PreferenceHelper.getString("key_product_collect_track", "");
		StringBuilder builder = new StringBuilder();
		if (TextUtils.isEmpty(collect)) {
			builder.append(collect);
			builder.append(id);
			collect = builder.toString();
		} else {
			// A repeat in the middle or at the start is moved to the end, and one already last is
			// left, so each id appears once: "3,7,9" plus 7 gives "3,9,7".
			if (collect.contains("," + id + ",")) {
				collect = collect.replace("," + id + ",", ",");
				builder.append(collect);
				builder.append(",");
				builder.append(id);
			} else if (collect.startsWith(id + ",")) {
				collect = collect.substring((id + ",").length());
				builder.append(collect);
				builder.append(",");
				builder.append(id);
			} else if (!("," + collect).endsWith("," + id)) {
				builder.append(collect);
				builder.append(",");
				builder.append(id);
			} else {
				builder.append(collect);
			}

			// Only one id is dropped per call, which suffices because each call adds at most one:
			// "1,2,3,4,5" plus 6 gives "2,3,4,5,6".
			if (builder.toString().split(",").length > 5) {
				int index = builder.indexOf(",");
				collect = builder.substring(index + 1);
				CrashHandler.logDebug(TAG, "index" + index);
			} else {
				collect = builder.toString();
			}
		}
		CrashHandler.logDebug(TAG, "addTrack" + collect);
		PreferenceHelper.putString("key_product_collect_track", collect);
	}

	public static String[] getTrack() {
		String collect = PreferenceHelper.getString("key_product_collect_track", "");
		CrashHandler.logDebug(TAG, "getTrack" + collect);
		// Returns null, not an empty array, when nothing is stored.
		if (TextUtils.isEmpty(collect)) {
			return null;
		}
		return collect.split(",");
	}

}
