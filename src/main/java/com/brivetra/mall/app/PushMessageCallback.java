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
        // Method 2 shows the message alone. Any other method shows it together with its session.
        if (method == 2) {
            receiver.showMessage(context, pair.message);
        } else {
            receiver.showSessionMessage(context, pair.message, pair.session);
        }
    }

    @Override
    public void onLoadFailed(MessageSessionPair pair, int method) {
        // A failed load shows something only for method 2. Other methods show nothing.
        if (method == 2) {
            receiver.showPairMessage(context, pair);
        }
    }

    @Override
    public void onToast(String text) {
        ToastUtil.show(context, text);
    }
}
