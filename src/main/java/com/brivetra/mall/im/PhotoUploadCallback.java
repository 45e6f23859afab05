/*
 * Upload callback for a chat image. Once the photo is uploaded, it sends a private message
 * carrying the photo's URL and size, and the result is routed by the message's UUID. If the upload
 * fails, it marks the message as failed and notifies the session manager's handler.
 */
package com.brivetra.mall.im;

import com.loopj.android.http.RequestParams;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.UrlConfig;

class PhotoUploadCallback implements ImageUploader.UploadCallback {

	final ChatSessionManager owner;
	private final IMessage message;
	
	PhotoUploadCallback(ChatSessionManager owner, IMessage message) {
		this.owner = owner;
		this.message = message;
	}
	
	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(Photo photo) {
		RequestParams params = new RequestParams();
		params.put("pmid", String.valueOf(message.getPmid()));
		params.put("fuid", String.valueOf(message.getToUid()));
		params.put("image", photo.getUrl());
		params.put("width", String.valueOf(photo.getWidth()));
		params.put("height", String.valueOf(photo.getHeight()));
		// The shared client gets the account's cookie store first, so the send request carries the
		// login session.
		ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
		ApiHttpClient.getInstance().post(UrlConfig.getSendPrivateMsgUrl(owner.session), params, owner.new SendResultHandler(message.inUUID));
	}

	@Override
	public void onError(int code, String msg) {
		// A message that is no longer in the list (index -1) is ignored.
		int position = owner.indexOfUuid(message.inUUID);
		if (position == -1) {
			return;
		}
		message.inMsgState = IMessage.STATE_FAILURE;
		// Sends what 0 with the message's index as arg1, so the handler knows which entry changed.
		owner.handler.obtainMessage(0, position, 0).sendToTarget();
	}

}
