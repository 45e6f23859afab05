/*
 * Replaces every stored coupon with the callback's current items on a pool thread, leaving the
 * saved coupon count untouched.
 */
package com.brivetra.mall.app;

import com.zl.smartmall.library.storage.CouponDao;

class StoreCouponsListTask implements Runnable {
    final FragmentCoupon3.CouponListCallback owner;

    StoreCouponsListTask(FragmentCoupon3.CouponListCallback owner) {
        this.owner = owner;
    }

    public void run() {
        CouponDao couponDao = new CouponDao(owner.fragment.getActivity());
        couponDao.clear();
        couponDao.saveAll(owner.items);
    }
}
