/*
 * Handles the WeChat token response during login. On success it passes the access token to
 * login.sessionCallback. It then asks AccountManager for the WeChat user info with that token and
 * openId, using the same callback. General and network errors show a login-failure toast and close
 * loadingDialog3.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.response.WechatTokenResponseHandler;

class ThirdPartyLoginCallback extends WechatTokenResponseHandler {

	final Login login;
	ThirdPartyLoginCallback(Login login) {
		this.login = login;
	}

	@Override
	public void onTokenReceived(int expiresIn, String accessToken, String openId, String refreshToken, String scope) {
		// The token is set before the request, so sessionCallback already holds it when the user
		// info reply arrives.
		login.sessionCallback.setAccessToken(accessToken);
		AccountManager.getInstance().requestWeixinUserInfo(accessToken, openId, login.sessionCallback);
	}

	@Override
	public void onOtherError() {
		ToastUtil.show(login.getApplicationContext(), "登录失败");
		login.loadingDialog3.dismiss();
	}

	@Override
	public void onNoNetwork() {
		ToastUtil.show(login.getApplicationContext(), "登录失败");
		login.loadingDialog3.dismiss();
	}

	@Override
	public void onForbidden() {
	}

	@Override
	public void onToast(String toast) {
		ToastUtil.show(login.getApplicationContext(), toast);
	}

}
