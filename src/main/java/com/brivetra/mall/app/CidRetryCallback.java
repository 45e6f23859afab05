/*
 * Handles the result of uploading the push client id during registration in Register3. Other
 * errors re-upload with this same instance as the callback, so retryCount counts across attempts.
 * Success is logged, and server text is shown as a toast.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.response.PushCidRegisterHandler;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.PreferenceHelper;

class CidRetryCallback extends PushCidRegisterHandler {

    int retryCount;
    final Register3 register;

    CidRetryCallback(Register3 register) {
        this.register = register;
    }

    @Override
    public void onForbidden() {
    }

    @Override
    public void onUnauthorized() {
    }

    @Override
    public void onOtherError() {
        // 在此处继续请求重试CID注册操作
        if (retryCount < 5) {
            retryCount++;
            // Each retry reads the cid again from preferences under key_cid, with an empty default
            // when the key is absent.
            AccountManager.getInstance().uploadPushCid(PreferenceHelper.getString("key_cid", ""), this);
        }
    }

    @Override
    public void onNoNetwork() {
    }

    @Override
    public void onCidRegistered() {
        CrashHandler.logDebug(Register3.TAG, "CID注册成功");
    }

    @Override
    public void onToast(String text) {
        ToastUtil.show(register.getApplicationContext(), text);
    }
}
