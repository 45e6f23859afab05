/*
 * Handles the result of a logout request made from PersonalCenterFragment. On success it clears
 * the local account and, when the saved login platform is LoginPlatform.QQ with a valid session,
 * ends that session too. It then broadcasts an exit action and opens Login with the exit extra
 * set. The error callbacks only show a toast or the offline dialog, and AccountManager.logout is
 * not called on those paths.
 */
package com.brivetra.mall.app;

import android.content.Intent;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.account.LoginPlatform;
import com.zl.smartmall.library.response.LogoutHandler;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.PreferenceHelper;

class LogoutCallback extends LogoutHandler {

	final PersonalCenterFragment fragment;

	LogoutCallback(PersonalCenterFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onToast(String notice) {
		ToastUtil.show(fragment.getActivity(), notice);
	}

	@Override
	public void onLogoutSuccess() {
		AccountManager.getInstance().logout();
		
		if (LoginPlatform.QQ.getValue().equals(
				PreferenceHelper.getString("key_login_platform", ""))) {
			// Only a still-valid session is logged out, using the fragment's application context.
			if (TencentManager.getInstance().getTencent().isSessionValid()) {
				TencentManager.getInstance().getTencent().logout(fragment.context);
				CrashHandler.logDebug(PersonalCenterFragment.TAG, "退出QQ登录");
			}
		}
		
		fragment.getActivity().sendBroadcast(new Intent("com.gz.mylife.action.EXIT_WHOLE_APP"));
		Intent intent = new Intent(fragment.getActivity(), Login.class);
		intent.putExtra("exit", true);
		fragment.startActivity(intent);
		
	}

	@Override
	public void onForbidden() {
		ToastUtil.show(
				fragment.getActivity(),
				"无效操作");
	}

	@Override
	public void onUnauthorized() {
		fragment.offlineDialog.show();
	}

	@Override
	public void onNoNetwork() {
		ToastUtil.show(fragment.context, "无法检测到可用网络");
	}

	@Override
	public void onOtherError() {
		ToastUtil.show(fragment.context, "退出失败, 请重试");
	}
}
