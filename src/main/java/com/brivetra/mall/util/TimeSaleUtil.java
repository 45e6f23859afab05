/*
 * Builds the text of a time-limited sale: its start-to-end range through Tools.formatTime, and
 * which of three states the current second falls in.
 */
package com.brivetra.mall.util;

import android.content.Context;

import com.zl.smartmall.library.util.Tools;

/**
 * 限时特卖的时间文字. 时间均以秒计.
 */
public class TimeSaleUtil {

	public static String formatRange(Context context, long startTime, long endTime) {
		return Tools.formatTime(context, startTime, true) + " - " + Tools.formatTime(context, endTime, true);
	}

	/**
	 * 开始那一秒算已开始, 结束那一秒算已结束.
	 */
	public static String saleStatus(Context context, long startTime, long endTime) {
		// Milliseconds cut down to whole seconds to match the arguments.
		long now = System.currentTimeMillis() / 1000;
		if (now < startTime) {
			return "即将开售";
		} else if (now < endTime) {
			return "正在热卖中";
		}
		return "已结束售卖";
	}
}
