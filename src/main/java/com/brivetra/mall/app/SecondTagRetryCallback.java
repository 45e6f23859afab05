/*
 * Handles the result of uploading push tags from RegisterSecond. Other errors rebuild the tags
 * with PushTagHelper and upload them again, up to 5 times. Success is logged, server text becomes
 * a toast, and forbidden, unauthorized and no-network results do nothing.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.util.PushTagHelper;
import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.response.PushTagRegisterHandler;
import com.zl.smartmall.library.util.CrashHandler;

class SecondTagRetryCallback extends PushTagRegisterHandler {

    int retryCount;
    final RegisterSecond second;

    SecondTagRetryCallback(RegisterSecond second) {
        this.second = second;
    }

    @Override
    public void onOtherError() {
        // The tags are rebuilt on each retry, so the latest output of buildPushTags is sent.
        if (retryCount < 5) {
            retryCount++;
            // Retries report to second.deviceLoginCallback, not to this instance. This retryCount only
            // counts errors delivered here, and stops at 5.
            AccountManager.getInstance().uploadPushTags(PushTagHelper.buildPushTags(second.getApplicationContext()), second.deviceLoginCallback);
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
        CrashHandler.logDebug(RegisterSecond.TAG, "TAG注册成功");
    }

    @Override
    public void onForbidden() {
    }

    @Override
    public void onToast(String text) {
        ToastUtil.show(second.getApplicationContext(), text);
    }
}
