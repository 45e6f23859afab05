/*
 * Handles the result of uploading the push client id from RegisterSecond. Other errors trigger a
 * re-upload with this instance as the callback, so retryCount keeps counting. Success is logged
 * and server text is shown as a toast; forbidden, unauthorized and no-network results are ignored.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.response.PushCidRegisterHandler;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.PreferenceHelper;

class SecondCidRetryCallback extends PushCidRegisterHandler {

    int retryCount;
    final RegisterSecond second;

    SecondCidRetryCallback(RegisterSecond second) {
        this.second = second;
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
            // Each retry reads the cid again from preferences under key_cid, defaulting to an
            // empty string, and retries stop after 5.
            AccountManager.getInstance().uploadPushCid(PreferenceHelper.getString("key_cid", ""), this);
        }
    }

    @Override
    public void onNoNetwork() {
    }

    @Override
    public void onCidRegistered() {
        CrashHandler.logDebug(RegisterSecond.TAG, "CID注册成功");
    }

    @Override
    public void onToast(String text) {
        ToastUtil.show(second.getApplicationContext(), text);
    }
}
