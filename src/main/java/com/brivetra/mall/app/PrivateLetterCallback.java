package com.brivetra.mall.app;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.response.SendMessageHandler;

import java.util.List;

/**
 * Reply to a letter sent from PrivateLetter. The letter is already in the list (addSelfMessage),
 * so only problems are reported.
 */
class PrivateLetterCallback extends SendMessageHandler {

	final PrivateLetter activity;

	PrivateLetterCallback(PrivateLetter activity) {
		this.activity = activity;
	}

	@Override
	public void onMessagesSent(List messages) {
	}

	/** Reached for any ret SendMessageHandler does not handle itself, and on transport failure. */
	@Override
	public void onSendSuccess() {
		ToastUtil.show(activity.getApplicationContext(), "发送失败，请重试");
	}

	@Override
	public void onUnauthorized() {
		activity.offlineDialog.show();
	}

	@Override
	public void onForbidden() {
		ToastUtil.show(activity.getApplicationContext(), "无效操作");
	}

	@Override
	public void onNoNetwork() {
	}

	@Override
	public void onToast(String toast) {
		ToastUtil.show(activity.getApplicationContext(), toast);
	}
}
