/*
 * Keeps one app-wide object from the Tencent connect library, built from an app id and context by
 * init. getInstance returns null until init has run, and each call to init replaces the previous
 * instance.
 */
package com.brivetra.mall.app;

import android.content.Context;

/**
 * @describle 腾讯接口管理类
 * 
 */

public class TencentManager {
	private static final String TAG = TencentManager.class.getSimpleName();

	private static TencentManager instance;

	private Context context;
	
	private com.tencent.connect.b.i tencent;

	public static void init(Context context) {
		instance = new TencentManager();
		instance.context = context;
		instance.tencent = com.tencent.connect.b.i.a("YOUR_QQ_APP_ID", context);
	}

	private TencentManager() {
	}

	public static TencentManager getInstance() {
		return instance;
	}
	
	public com.tencent.connect.b.i getTencent() {
		return tencent;
	}

}
