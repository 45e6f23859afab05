/*
 * Runs as a started service that dispatches incoming intents by action: the send-text action posts
 * a private message to the server, and the receive action reads a chat id and message id.
 * ImManager.sendText starts this service after storing a response handler keyed by the recipient
 * uid. handleSendText then takes that handler back out of ImManager before posting, so
 * ImManager.init must have run first.
 */
package com.zl.smartmall.library.im;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.loopj.android.http.RequestParams;
import com.zl.smartmall.library.im.db.MessageDbHolder;
import com.zl.smartmall.library.im.db.QueueDbHolder;
import com.zl.smartmall.library.response.BaseResponseHandler;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.UrlConfig;
import com.zl.smartmall.library.account.AccountManager;

public class IMService extends Service {

	private String tag = IMService.class.getSimpleName();

	private MessageDbHolder imManager;

	private QueueDbHolder dbHolder;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is driven only through
		// startService intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler.logDebug(tag, tag + "服务onCreate");
		// Both holders are built from the application context when the service is first created,
		// before any onStartCommand runs.
		imManager = new MessageDbHolder(this.getApplicationContext());
		dbHolder = new QueueDbHolder(this.getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CrashHandler.logDebug(tag, tag + "服务onStartCommand");
		// The intent can be null when the system restarts the service; such starts and
		// unrecognised actions do nothing beyond the log line.
		if (intent != null) {
			if ("com.zl.smartmall.library.action.RECEIVE_IM_MESSAGE".equals(intent.getAction())) {
				handleReceive(intent);
			} else if ("com.zl.smartmall.library.action.SEND_IM_TEXT_MESSAGE".equals(intent
					.getAction())) {
				handleSendText(intent);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CrashHandler.logDebug(tag, tag + "服务onDestroy");
	}

	private void handleReceive(Intent intent) {
		// Missing extras default to 0 for both ids.
		int chatId = intent.getIntExtra("chatId", 0);
		int messageId = intent.getIntExtra("msgId", 0);

		receiveMessage(chatId, messageId);
	}

	private void receiveMessage(int chatID, int messageId) {

	}

	private void handleSendText(Intent intent) {
		String message = intent.getStringExtra("message");
		int toUid = intent.getIntExtra("toUid", 0);
		int queueItemId = intent.getIntExtra("queueId", 0);

		// When started from ImManager.sendText the queue id equals the recipient uid. The handler
		// is fetched and removed before posting, so its map entry is gone once this send is
		// issued.
		BaseResponseHandler handler = ImManager.getInstance().getCallback(
				queueItemId);
		ImManager.getInstance().removeCallback(queueItemId);
		RequestParams params = new RequestParams();
		params.put("fuid", toUid);
		params.put("content", message);
		// The shared client gets the account cookie store on every send, so the post carries the
		// current login session.
		ApiHttpClient.getInstance().setCookieStore(
				AccountManager.getInstance().getCookieStore());
		ApiHttpClient.getInstance().post(
				UrlConfig.getSendPrivateMsgUrl(this.getApplicationContext()),
				params, handler);
	}
}
