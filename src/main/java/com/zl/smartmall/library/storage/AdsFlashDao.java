/*
 * Stores and looks up launch-ad records through a FinalDb handle that each instance creates, with
 * rows keyed by a currentid column. save inserts a record, clear removes the logged-in user's
 * rows, and findByCurrentId returns the first matching row or null.
 */
package com.zl.smartmall.library.storage;

import android.content.Context;

import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.po.AdsFlash;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 开机广告表操作
 * 
 */
public class AdsFlashDao {
	private Context context;
	private FinalDb db;

	public AdsFlashDao(Context context) {
		this.context = context;
		db = FinalDb.create(context);
	}

	public void save(AdsFlash adsFlash) {
		db.save(adsFlash);
	}

	public void clear() {
		// Needs a logged-in user, because the uid read from AccountManager at call time chooses
		// which rows are deleted.
		db.deleteByWhere(AdsFlash.class, "currentid=" + AccountManager.getInstance().getUserInfo().getUid());
	}

	public AdsFlash findByCurrentId(int currentId) {
		List<AdsFlash> actives = db.findAllByWhere(AdsFlash.class, "currentid=" + currentId);
		if (actives.size() > 0) {
			return actives.get(0);
		}
		return null;
	}

}
