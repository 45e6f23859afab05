/*
 * Shows a toast at once; the two-argument show and showToast both use the short duration.
 */
package com.brivetra.mall.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void show(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void showToast(Context context, String text) {
		show(context, text);
	}
}
