/*
 * Queries stored coupons for the fragment's action level ids and coupon type off the main thread,
 * then posts them to the fragment's handler as message 2.
 */
package com.brivetra.mall.app;

import com.zl.smartmall.library.storage.CouponDao;

import java.util.List;

class LoadCouponsPageTask implements Runnable {
    final FragmentCoupon3 fragment;

    LoadCouponsPageTask(FragmentCoupon3 fragment) {
        this.fragment = fragment;
    }

    public void run() {
        List items = new CouponDao(fragment.getActivity()).findByLevelsAndStatus(fragment.actionLevelIds,
                fragment.couponType);
        fragment.handler.obtainMessage(2, items).sendToTarget();
    }
}
