/*
 * Handles the account login response for the Login screen. Failures and server messages close
 * loadingDialog3 and show a toast. Success leaves the dialog open and sends message 1 to
 * loginHandler.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.account.po.UserInfo;
import com.zl.smartmall.library.response.LoginResponseHandler;

class LoginCallback extends LoginResponseHandler {

	final Login login;
	
	LoginCallback(Login login) {
		this.login = login;
	}

	@Override
	public void onForbidden() {
		login.loadingDialog3.dismiss();
		ToastUtil.show(login.getApplicationContext(), "无效操作");
	}

	@Override
	public void onOtherError() {
		login.loadingDialog3.dismiss();
		ToastUtil.show(login.getApplicationContext(), "登录失败");
	}

	@Override
	public void onUserInfoLoaded(UserInfo user) {
		login.loginHandler.sendEmptyMessage(1);
	}

	@Override
	public void onNoNetwork() {
		ToastUtil.show(login.getApplicationContext(), "无法检测到可用网络");
		login.loadingDialog3.dismiss();
	}

	@Override
	public void onToast(String msg) {
		login.loadingDialog3.dismiss();
		ToastUtil.show(login.getApplicationContext(), msg);
	}
}
