/*
 * Takes the signed order string from OrderDetailAlipayCallback, hands it to the SDK object built
 * on the OrderDetail and its handler, and logs the returned string.
 */
package com.brivetra.mall.app;

import android.os.Message;

import com.zl.smartmall.library.util.CrashHandler;

class AlipayPayRunnable implements Runnable {
    final OrderDetailAlipayCallback owner;
    private final String orderInfo;

    AlipayPayRunnable(OrderDetailAlipayCallback orderDetailAlipayCallback, String sign) {
        owner = orderDetailAlipayCallback;
        orderInfo = sign;
    }

    @Override
    public void run() {
        // 调用支付接口，获取支付结果
        String result = new com.alipay.android.app.sdk.a(owner.detail, owner.detail.handler).a(orderInfo);
        CrashHandler.logDebug(OrderDetail.TAG, "result = " + result);
        // The result reaches the UI only through this message: what is 1 and obj holds the raw
        // returned string.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        owner.detail.handler.sendMessage(msg);
    }
}
