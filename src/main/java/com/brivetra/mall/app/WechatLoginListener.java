/*
 * Handles the WeChat user-info reply for the Login screen. On success it sends the profile to
 * loginThirdParty for the WeChat platform with the access token and openid, and
 * login.userInfoCallback receives the result. Other errors, no network and server messages show a
 * toast.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.account.LoginPlatform;
import com.zl.smartmall.library.response.WechatUserInfoResponseHandler;
import com.zl.smartmall.library.util.CrashHandler;

class WechatLoginListener extends WechatUserInfoResponseHandler {


    final Login login;

    WechatLoginListener(Login login) {

        this.login = login;
    }

    @Override
    public void onForbidden() {


    }

    @Override
    public void onOtherError() {


        // The failure is both logged and shown, while no network only shows the toast.
        CrashHandler.logDebug(Login.TAG, "获取微信用户资料失败");

        ToastUtil.show(login.getApplicationContext(), "登录失败");
    }

    @Override
    public void onToast(String toast) {

        ToastUtil.show(login.getApplicationContext(), toast);
    }

    @Override
    public void onNoNetwork() {


        ToastUtil.show(login.getApplicationContext(), "登录失败");
    }


    @Override
    public void onUserInfo(int sex, String nickName, String city,
                           String province, String country, String headimgurl,
                           String openid, String unionid, String accessToken) {


        // A nickname longer than 12 characters is cut to its first 12, so a 15-character name
        // becomes 12. Null and shorter names pass through unchanged.
        nickName = nickName != null && nickName.length() > 12 ? nickName.substring(0, 12) : nickName;

        // sex arrives as an int and is sent as its decimal string, so 1 becomes "1".
        AccountManager.getInstance().loginThirdParty(LoginPlatform.WECHAT, accessToken, openid, nickName, headimgurl, String.valueOf(sex), login.userInfoCallback);

        CrashHandler.logDebug(Login.TAG, "昵称" + nickName);
        CrashHandler.logDebug(Login.TAG, "性别" + sex);
        CrashHandler.logDebug(Login.TAG, "头像" + headimgurl);
        CrashHandler.logDebug(Login.TAG, "openId = " + openid);
    }

}
