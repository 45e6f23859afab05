/*
 * Handles the result of uploading the push client id, stored under key_cid, after login. On a
 * general error it uploads the id again with itself as the handler. Success is only logged, and
 * other failures are ignored.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.response.PushCidRegisterHandler;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.PreferenceHelper;

class CidRegisterCallback extends PushCidRegisterHandler {
	
	final Login login;

	int retryCount;
	CidRegisterCallback(Login login) {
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
		// retryCount lives on this instance, so values 0 to 4 allow at most five extra uploads
		// before it gives up quietly.
		if (retryCount < 5) {
			retryCount ++;
			AccountManager.getInstance().uploadPushCid(PreferenceHelper.getString("key_cid", ""), this);
		}
	}

	@Override
	public void onUnauthorized() {
	}

	@Override
	public void onNoNetwork() {
	}

	@Override
	public void onCidRegistered() {
		CrashHandler.logDebug(Login.TAG, "CID注册成功");
	}

}
