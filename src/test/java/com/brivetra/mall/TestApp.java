package com.brivetra.mall;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Robolectric runs the app's App under this name. The image loader and the app's own singletons
 * outlive one test (they hold the old application, its user and cookie), so they are dropped
 * when the test's application terminates.
 */
public class TestApp extends App {
	private static final String[] SINGLETONS = {
		"com.zl.smartmall.library.account.AccountManager", "com.zl.smartmall.library.util.ApiHttpClient",
		"com.zl.smartmall.library.util.PreferenceHelper", "com.zl.smartmall.library.MallApi",
		"com.zl.smartmall.library.CartApi", "com.zl.smartmall.library.SnQueryApi", "com.zl.smartmall.library.MallApi2",
		"com.zl.smartmall.library.ServiceManager", "com.zl.smartmall.library.im.ImManager",
		"com.zl.smartmall.library.im.NotificationHelper", "com.zl.smartmall.library.util.CrashHandler",
		"com.brivetra.mall.im.HidePmidUploader", "com.brivetra.mall.app.TencentManager",
		"com.brivetra.mall.util.ObserverRegistry"
	};

	@Override
	public void onTerminate() {
		ImageLoader.getInstance().destroy();
		for (String name : SINGLETONS) {
			try {
				for (java.lang.reflect.Field field : Class.forName(name).getDeclaredFields()) {
					if (java.lang.reflect.Modifier.isStatic(field.getModifiers())
							&& field.getType().getName().equals(name)) {
						field.setAccessible(true);
						field.set(null, null);
					}
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		super.onTerminate();
	}
}
