/*
 * Stores coupons returned by a successful exchange in the coupon database on a pool thread, then
 * calls MessageChannel.notifyClear, reaching the context through the callback's fragment.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.im.MessageChannel;
import com.zl.smartmall.library.storage.CouponDao;

import java.util.List;

class ExchangeSuccessTask implements Runnable {
    final CouponExchangeCallback callback;
    private final List couponList;

    ExchangeSuccessTask(CouponExchangeCallback callback, List couponList) {
        this.callback = callback;
        this.couponList = couponList;
    }

    public void run() {
        new CouponDao(callback.fragment.context).saveAll(couponList);
        MessageChannel.getInstance().notifyClear();
    }
}
