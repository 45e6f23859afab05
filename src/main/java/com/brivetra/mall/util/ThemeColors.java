/*
 * Reads the theme colour as the last entry of the mallcolors array, recycling the TypedArray even
 * when the read throws.
 */
package com.brivetra.mall.util;

import android.content.Context;
import android.content.res.TypedArray;

import com.brivetra.mall.R;

public class ThemeColors {

	/**
	 * 主题色: mallcolors 的最后一项, 即首页标题栏完全不透明时的颜色
	 */
	public static int getThemeColor(Context context) {
		TypedArray colors = context.getResources().obtainTypedArray(R.array.mallcolors);
		try {
			return colors.getColor(colors.length() - 1, 0);
		} finally {
			colors.recycle();
		}
	}
}
