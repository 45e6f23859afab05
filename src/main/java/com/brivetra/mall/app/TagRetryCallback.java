/*
 * Handles the result of uploading push tags during registration in Register3. Other errors rebuild
 * the tags and upload them again, up to 5 times. Success is logged, and server text becomes a
 * toast.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.util.PushTagHelper;
import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.response.PushTagRegisterHandler;
import com.zl.smartmall.library.util.CrashHandler;

class TagRetryCallback extends PushTagRegisterHandler {

    int retryCount;
    final Register3 register;

    TagRetryCallback(Register3 register) {
        this.register = register;
    }

    @Override
    public void onOtherError() {
        if (retryCount < 5) {
            retryCount++;
            // Retries report to register.userInfoCallback rather than to this instance, so this
            // retryCount counts only the errors delivered here.
            AccountManager.getInstance().uploadPushTags(PushTagHelper.buildPushTags(register.getApplicationContext()), register.userInfoCallback);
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
        CrashHandler.logDebug(Register3.TAG, "TAG注册成功");
    }

    @Override
    public void onForbidden() {
    }

    @Override
    public void onToast(String text) {
        ToastUtil.show(register.getApplicationContext(), text);
    }
}
