/*
 * Each start command fires one coupon load. An error reply stops the service at once. A coupon
 * list, or an empty one for code four, goes to a pool thread that rewrites storage and then stops
 * the service.
 */
package com.brivetra.mall.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brivetra.mall.im.MessageChannel;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.po.CouponInfo;
import com.zl.smartmall.library.response.CouponResponseHandler;
import com.zl.smartmall.library.response.LoadType;
import com.zl.smartmall.library.storage.CouponDao;
import com.zl.smartmall.library.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步用户的优惠券: loads all of the user's coupons from the server, replaces the stored ones,
 * stores the count of usable coupons (cstatus 0) under key_coupon_num and sends event 107. The
 * service stops itself after every reply.
 */
public class SynchroCouponService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MallApi2.getInstance().loadMyCoupons(LoadType.FIRST, 0, -1, new SyncCallback());
		// START_NOT_STICKY means that if the process is killed mid-sync, the system does not
		// restart the service on its own.
		return START_NOT_STICKY;
	}

	class SyncCallback extends CouponResponseHandler {

		@Override
		public void onCouponsLoaded(List couponList) {
			// The DAO writes and the counting run on a pool thread, not in this callback.
			ThreadPoolManager.getInstance().execute(new StoreTask(couponList));
		}

		@Override
		public void onCodeFour() {
			// Code four means the user has no coupons.
			onCouponsLoaded(new ArrayList());
		}

		@Override
		public void onUnauthorized() {
			stopSelf();
		}

		@Override
		public void onForbidden() {
			stopSelf();
		}

		@Override
		public void onOtherError() {
			stopSelf();
		}

		@Override
		public void onNoNetwork() {
			stopSelf();
		}

		@Override
		public void onToast(String toast) {
		}
	}

	class StoreTask implements Runnable {
		private final List coupons;

		StoreTask(List coupons) {
			this.coupons = coupons;
		}

		public void run() {
			CouponDao couponDao = new CouponDao(getApplicationContext());
			// Clearing before saving leaves exactly this reply stored; an empty list leaves no
			// coupons.
			couponDao.clear();
			couponDao.saveAll(coupons);
			int count = 0;
			// For example, statuses 0, 1, 0 store a count of 2.
			for (int i = 0; i < coupons.size(); i++) {
				if (((CouponInfo) coupons.get(i)).getCstatus() == 0) {
					count++;
				}
			}
			PreferenceHelper.putInt("key_coupon_num", count);
			MessageChannel.getInstance().notifyClear();
			// Stopping comes last, so the service lives until storage, count and notice are done.
			stopSelf();
		}
	}
}
