package com.brivetra.mall.app;

import android.content.Context;

import com.brivetra.mall.im.MessageSessionPair;
import com.brivetra.mall.im.ProductLoadHandler;
import com.brivetra.mall.util.ToastUtil;

/**
 * Shows a push message once its data load completes.
 */
class PushMessageCallback extends ProductLoadHandler {

    final PushReceiver receiver;
    private final Context context;

    PushMessageCallback(PushReceiver receiver, MessageSessionPair pair, int method, Context context) {
        super(pair, method);
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void onForbidden() {
    }

    @Override
    public void onLoadSuccess(MessageSessionPair pair, int method) {
        // Method 2 (a live push) notifies the queued message and moves the queue on. Any other
        // method (a backfilled message) is notified with its own session.
        if (method == 2) {
            receiver.flushPendingMessages(context, pair.message);
        } else {
            receiver.notifyNewMessage(context, pair.message, pair.session);
        }
    }

    @Override
    public void onLoadFailed(MessageSessionPair pair, int method) {
        // Only method 2 is queued, so only it is taken out of the queue on failure.
        if (method == 2) {
            receiver.removePendingMessage(context, pair);
        }
    }

    @Override
    public void onToast(String text) {
        ToastUtil.show(context, text);
    }
}
