/*
 * Keeps one lazily created helper that caches the system NotificationManager for the context
 * passed to the first init call; ImManager's constructor calls init.
 */
package com.zl.smartmall.library.im;

import android.app.NotificationManager;
import android.content.Context;
import android.util.SparseArray;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NotificationHelper {

	private static final String tag = NotificationHelper.class.getSimpleName();

	private static Lock lock;
	private static NotificationHelper instance;

	private Context context;
	private NotificationManager notificationManager;
	private SparseArray pending;

	static {
		lock = new ReentrantLock();
	}

	private NotificationHelper(Context context) {

		this.context = context;
		this.pending = new SparseArray();

		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Double-checked under the static lock, so only the first caller's context is used and later
	 * calls return without effect.
	 */
	public static void init(Context context) {
		if (instance == null) {
			lock.lock();

			try {
				if (instance == null) {
					instance = new NotificationHelper(context);
				}
			} finally {
				lock.unlock();
			}
		}
	}

}
