/*
 * Runs the same coupon query as LoadCouponsPageTask on a pool thread but posts the result as
 * message 1, so the handler receives it under another code.
 */
package com.brivetra.mall.app;

import com.zl.smartmall.library.storage.CouponDao;

import java.util.List;

class LoadCouponsTask implements Runnable {
    final FragmentCoupon3 fragment;

    LoadCouponsTask(FragmentCoupon3 fragment) {
        this.fragment = fragment;
    }

    public void run() {
        List items = new CouponDao(fragment.getActivity()).findByLevelsAndStatus(fragment.actionLevelIds,
                fragment.couponType);
        fragment.handler.obtainMessage(1, items).sendToTarget();
    }
}
