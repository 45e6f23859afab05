/*
 * Receives the result of uploading a push client id from PushReceiver. Other errors re-upload the
 * same cid captured at construction, passing this instance so retryCount grows across attempts.
 * Success only logs.
 */
package com.brivetra.mall.app;

import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.response.PushCidRegisterHandler;
import com.zl.smartmall.library.util.CrashHandler;

class CidRegisterCallback2 extends PushCidRegisterHandler {

    int retryCount;
    private final String cid;
    final PushReceiver receiver;

    CidRegisterCallback2(PushReceiver receiver, String cid) {
        this.receiver = receiver;
        this.cid = cid;
    }

    @Override
    public void onForbidden() {
    }

    @Override
    public void onUnauthorized() {
    }

    @Override
    public void onOtherError() {
        // This allows at most 5 re-uploads per instance; after the fifth failed retry, further
        // errors are dropped.
        if (retryCount < 5) {
            retryCount++;
            AccountManager.getInstance().uploadPushCid(cid, this);
        }
    }

    @Override
    public void onNoNetwork() {
    }

    @Override
    public void onCidRegistered() {
        CrashHandler.logDebug(PushReceiver.TAG, "CID注册成功");
    }

    @Override
    public void onToast(String text) {
    }
}
