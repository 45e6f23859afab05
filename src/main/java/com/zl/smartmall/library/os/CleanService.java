package com.zl.smartmall.library.os;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zl.smartmall.library.executor.ThreadPoolManager;

/**
 * Clears the ImgTempCache folder once on a pool thread; CleanTask stops the service when done.
 */
public class CleanService extends Service {

	static final String tag = CleanService.class.getSimpleName();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ThreadPoolManager.getInstance().execute(new CleanTask(this));
		return START_NOT_STICKY;
	}
}
