/*
 * Handles the result of uploading push tags from PushReceiver. Other errors rebuild the tags with
 * the stored context and upload them again with this same instance, so retryCount counts across
 * attempts and stops after 5. Success is logged, and server text is shown as a toast.
 */
package com.brivetra.mall.app;

import android.content.Context;

import com.brivetra.mall.util.PushTagHelper;
import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.response.PushTagRegisterHandler;
import com.zl.smartmall.library.util.CrashHandler;

class TagRegisterCallback2 extends PushTagRegisterHandler {

    int retryCount;
    private final Context context;
    final PushReceiver receiver;

    TagRegisterCallback2(PushReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void onForbidden() {
    }

    @Override
    public void onUnauthorized() {
    }

    @Override
    public void onOtherError() {
        // 在此处继续请求重试TAG注册操作
        if (retryCount < 5) {
            retryCount++;
            // Passing this, not a new callback, is what applies the limit of 5 to the whole chain
            // of retries.
            AccountManager.getInstance().uploadPushTags(PushTagHelper.buildPushTags(context), this);
        }
    }

    @Override
    public void onNoNetwork() {
    }

    @Override
    public void onTagRegistered() {
        CrashHandler.logDebug(PushReceiver.TAG, "TAG注册成功");
    }

    @Override
    public void onToast(String text) {
        ToastUtil.show(context, text);
    }
}
