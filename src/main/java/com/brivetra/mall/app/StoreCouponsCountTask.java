/*
 * On a pool thread, replaces the stored coupons with the callback's items, counts those with
 * status 0, saves that count and notifies MessageChannel.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.im.MessageChannel;
import com.zl.smartmall.library.po.CouponInfo;
import com.zl.smartmall.library.storage.CouponDao;
import com.zl.smartmall.library.util.PreferenceHelper;

class StoreCouponsCountTask implements Runnable {
    final FragmentCoupon3.CouponListCallback owner;

    StoreCouponsCountTask(FragmentCoupon3.CouponListCallback owner) {
        this.owner = owner;
    }

    public void run() {
        CouponDao couponDao = new CouponDao(owner.fragment.getActivity());
        couponDao.clear();
        couponDao.saveAll(owner.items);
        int count = 0;
        // For example statuses 0, 2, 0 give a count of 2; an empty list stores 0.
        for (int i = 0; i < owner.items.size(); i++) {
            if (((CouponInfo) owner.items.get(i)).getCstatus() == 0) {
                count++;
            }
        }

        PreferenceHelper.putInt("key_coupon_num", count);
        MessageChannel.getInstance().notifyClear();
    }
}
