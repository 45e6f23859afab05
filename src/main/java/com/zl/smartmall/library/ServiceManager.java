/*
 * Creates one instance from the first Context passed to init, guarded by a lock with a null check
 * both before and after acquiring it; later init calls leave the instance unchanged.
 */
package com.zl.smartmall.library;

import android.content.Context;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ServiceManager {
	private static final String TAG = MallApi.class.getSimpleName();

	private ServiceManager(Context context) {
		this.context = context;
	}

	private static ServiceManager instance;
	private static Lock lock = new ReentrantLock();
	private Context context;

	public static void init(Context context){
		if (instance == null) {
			lock.lock();
			try {
				if (instance == null) {
					instance = new ServiceManager(context);
				}
			}
			finally {
				lock.unlock();
			}
		}
	}

}
