/*
 * Result handler for reporting a chat user. Success and general failure show toasts through the
 * adapter's chatSession, and a message supplied by the server is shown through the adapter's
 * context. The unauthorized, forbidden and no-network cases show nothing.
 */
package com.brivetra.mall.im;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.response.ChatUserReportHandler;

class ReportCallback extends ChatUserReportHandler {

	final ChatSessionAdapter.MessageOperPopup owner;
	
	ReportCallback(ChatSessionAdapter.MessageOperPopup owner) {
        this.owner = owner;
	}
	
	@Override
	public void onUnauthorized() {
	}

	@Override
	public void onReported() {
		ToastUtil.show(owner.adapter.chatSession, "举报成功");
	}

	@Override
	public void onForbidden() {
	}

	@Override
	public void onOtherError() {
		ToastUtil.show(owner.adapter.chatSession, "举报失败, 请重试");
	}

	@Override
	public void onNoNetwork() {
	}

	@Override
	public void onToast(String msg) {
		ToastUtil.show(owner.adapter.context, msg);
	}

}
