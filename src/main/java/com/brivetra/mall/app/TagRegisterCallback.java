/*
 * Handles the result of uploading the push tags built by PushTagHelper after login. A general
 * error triggers a fresh upload, at most five times as counted by retryCount on this instance.
 * Success is only logged, and other failures are ignored.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.util.PushTagHelper;
import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.response.PushTagRegisterHandler;
import com.zl.smartmall.library.util.CrashHandler;

class TagRegisterCallback extends PushTagRegisterHandler {

	final Login login;
	int retryCount;
	TagRegisterCallback(Login login) {
		this.login = login;
	}

	@Override
	public void onForbidden() {
	}

	@Override
	public void onToast(String toast) {
		ToastUtil.show(login.getApplicationContext(), toast);
	}

	@Override
	public void onOtherError() {
		if (retryCount < 5) {
			retryCount ++;
			// The retry is sent with login.deviceCallback as its handler, so its result goes to
			// that object.
			AccountManager.getInstance().uploadPushTags(PushTagHelper.buildPushTags(login.getApplicationContext()), login.deviceCallback);
		}
	}

	@Override
	public void onUnauthorized() {
	}

	@Override
	public void onNoNetwork() {
	}

	@Override
	public void onTagRegistered() {
		CrashHandler.logDebug(Login.TAG, "TAG注册成功");
	}

}
