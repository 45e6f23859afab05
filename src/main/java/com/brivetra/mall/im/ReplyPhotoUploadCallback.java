/*
 * Same upload flow as PhotoUploadCallback, except that the conversation id and recipient id are
 * passed in by the caller rather than read from the message. The message is still used for its
 * UUID, both to route the send result and to find it again on failure.
 */
package com.brivetra.mall.im;

import com.loopj.android.http.RequestParams;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.UrlConfig;

class ReplyPhotoUploadCallback implements ImageUploader.UploadCallback {

	final ChatSessionManager owner;
	private final IMessage message;
	private final int pmid;
	private final int fuid;
	
	ReplyPhotoUploadCallback(ChatSessionManager owner, int pmid, int fuid, IMessage message) {
		this.owner = owner;
		this.pmid = pmid;
		this.fuid = fuid;
		this.message = message;
	}
	
	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(Photo photo) {
		RequestParams params = new RequestParams();
		// pmid and fuid come from the constructor, so the message's own values are not used in the
		// request.
		params.put("pmid", String.valueOf(pmid));
		params.put("fuid", String.valueOf(fuid));
		params.put("image", photo.getUrl());
		params.put("width", String.valueOf(photo.getWidth()));
		params.put("height", String.valueOf(photo.getHeight()));
		ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
		ApiHttpClient.getInstance().post(UrlConfig.getSendPrivateMsgUrl(owner.session), params, owner.new SendResultHandler(message.inUUID));
	}

	@Override
	public void onError(int code, String msg) {
		// A missing message (index -1) is ignored; otherwise it is marked as failed and its index
		// is sent as arg1 of a what-0 message.
		int position = owner.indexOfUuid(message.inUUID);
		if (position == -1) {
			return;
		}
		message.inMsgState = IMessage.STATE_FAILURE;
		owner.handler.obtainMessage(0, position, 0).sendToTarget();
	}

}
