/*
 * Process-wide entry point for sending instant messages. init creates the single instance, and its
 * constructor also initialises NotificationHelper. sendText stores a response handler in a map
 * keyed by the recipient uid and then starts IMService, which fetches and removes that handler.
 * getInstance returns null until init has run.
 */
package com.zl.smartmall.library.im;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.zl.smartmall.library.response.BaseResponseHandler;
import com.zl.smartmall.library.response.SendMessageHandler;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ImManager {

	private static Lock lock;
	private static ImManager instance;
	static {
		lock = new ReentrantLock();
	}

	private Context context;
	private SparseArray pendingCallbacks;

	private ImManager(Context context) {
		NotificationHelper.init(context);
		this.context = context;
		this.pendingCallbacks = new SparseArray();
	}

	public static ImManager getInstance() {
		return instance;
	}

	/**
	 * The instance is checked both outside and inside the lock, so concurrent first calls create
	 * only one instance; later calls ignore their context.
	 */
	public static void init(Context context) {
		if (instance == null) {
			lock.lock();
			try {
				if (instance == null) {
					instance = new ImManager(context);
				}
			} finally {
				lock.unlock();
			}
		}
	}

	public void sendText(String message, int chatterUid,
			SendMessageHandler handler) {
		// Storing under the uid means a second send to the same uid, made before the service
		// handles the first, overwrites the earlier handler.
		putCallback(chatterUid, handler);

		Intent intent = new Intent("com.zl.smartmall.library.action.SEND_IM_TEXT_MESSAGE");
		intent.setClass(context, IMService.class);
		intent.putExtra("message", message);
		intent.putExtra("toUid", chatterUid);
		intent.putExtra("queueId", chatterUid);
		context.startService(intent);
	}

	private void putCallback(int itemId, BaseResponseHandler responseHandler) {
		pendingCallbacks.put(itemId, responseHandler);
	}

	public BaseResponseHandler getCallback(int itemId) {
		return (BaseResponseHandler) pendingCallbacks.get(itemId);
	}

	public void removeCallback(int itemId) {
		pendingCallbacks.delete(itemId);
	}

}
