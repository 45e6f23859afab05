/*
 * Stores coupons per user, scoping clear and the finder queries to the uid held in currentIdWhere.
 * findByLevelsAndStatus chooses one of three queries by status: -1 loads all of the user's
 * coupons, -2 loads those with cstatus 0, and any other value loads those whose actlevelid is in
 * the given list and whose cstatus equals status. Every method synchronizes on the instance.
 */
package com.zl.smartmall.library.storage;

import android.content.Context;
import android.text.TextUtils;

import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.po.CouponInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 优惠券表
 */
public class CouponDao {
	/**
	 * Built once when the object is created, so a later login or logout does not change the uid
	 * this instance uses; with no user logged in, the uid is 0.
	 */
	String currentIdWhere = "currentId=" + (AccountManager.getInstance().getUserInfo() != null ? AccountManager.getInstance().getUserInfo().getUid() : 0);

	private FinalDb db;

	public CouponDao(Context context) {
		db = FinalDb.create(context);
	}

	public synchronized void clear() {
		db.deleteByWhere(CouponInfo.class, currentIdWhere);
	}

	public synchronized void saveAll(List ducats) {
		db.batchSave(ducats);
	}

	public synchronized List findByLevelsAndStatus(List levels, int status) {
		if (status == -1) {
			return db.findAllByWhere(CouponInfo.class, currentIdWhere);
		} else {
			if (status == -2) {
				return db.findAllByWhere(CouponInfo.class, currentIdWhere + " and " + "cstatus=" + 0);
			} else {
				if (levels == null || levels.size() == 0) {
					// With no levels, no query runs and an empty list is returned.
					return new ArrayList();
				}
				List actLevelIds = new ArrayList();
				String ActLevelssaql = "actlevelid=" + levels.get(0);
				// For uid 7, levels [4, 9] and status 1 give "currentId=7 and (actlevelid=4 or
				// actlevelid=9) and cstatus=1".
				for (int i = 1; i < levels.size(); i++) {
					ActLevelssaql += " or actlevelid=" + levels.get(i);
				}
				if (!TextUtils.isEmpty(ActLevelssaql)) {
					ActLevelssaql = "(" + ActLevelssaql + ")";
				}

				return db.findAllByWhere(CouponInfo.class, currentIdWhere + " and " + ActLevelssaql + " and " + "cstatus=" + status);
			}

		}
	}
}
