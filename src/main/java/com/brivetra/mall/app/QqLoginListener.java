/*
 * Receives the QQ profile result for the Login screen. On completion it reads the nickname, gender
 * and avatar URL from the JSON and passes them, with two values from login.tencent, to
 * loginThirdParty for the QQ platform. Errors are logged, and cancel closes loadingDialog3.
 */
package com.brivetra.mall.app;

import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.account.LoginPlatform;
import com.zl.smartmall.library.util.CrashHandler;

import org.json.JSONObject;

class QqLoginListener implements IUiListener {


    final Login login;

    QqLoginListener(Login login) {


        this.login = login;
    }

    @Override
    public void onError(UiError error) {


        CrashHandler.logDebug(Login.TAG, error.c);
    }

    @Override
    public void onComplete(Object response) {


        // Any failure, including a response that is not a JSONObject, is printed, and no login is
        // sent.
        try {

            login.loadingText.setText("加载中...");
            JSONObject json = (JSONObject) response;
            String nickName = json.getString("nickname");
            String sex = json.getString("gender");

            String headimgurl = json.getString("figureurl_qq_2");


            // Falls back to figureurl_qq_1 when figureurl_qq_2 is empty. A missing key in either
            // lookup throws and is caught below.
            if (TextUtils.isEmpty(headimgurl)) {

                headimgurl = json.getString("figureurl_qq_1");
            }


            // login.userInfoCallback receives the result of the third-party login.
            AccountManager.getInstance().loginThirdParty(LoginPlatform.QQ, login.tencent.a().c(), login.tencent.a().d(), nickName, headimgurl, sex, login.userInfoCallback);

            CrashHandler.logDebug(Login.TAG, "昵称" + nickName);
            CrashHandler.logDebug(Login.TAG, "性别" + sex);
            CrashHandler.logDebug(Login.TAG, "头像" + headimgurl);

            login.logTokenInfo();
        } catch (Exception e) {
            CrashHandler.printException(e);
        }
    }

    @Override
    public void onCancel() {


        CrashHandler.logDebug(Login.TAG, "登录取消");

        login.loadingDialog3.dismiss();
    }
}
