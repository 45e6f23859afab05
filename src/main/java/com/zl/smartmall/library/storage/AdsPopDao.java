/*
 * Stores and looks up pop-up ad records through a per-instance FinalDb handle, keyed by currentid.
 * save inserts, clear deletes the logged-in user's rows, and findByCurrentId returns the first
 * match or null.
 */
package com.zl.smartmall.library.storage;

import android.content.Context;

import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.po.AdsPop;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * adspop表操作
 * 
 */
public class AdsPopDao {
	private Context context;
	private FinalDb db;

	public AdsPopDao(Context context) {
		this.context = context;
		db = FinalDb.create(context);
	}

	public void save(AdsPop adsPop) {
		db.save(adsPop);
	}

	public void clear() {
		db.deleteByWhere(AdsPop.class, "currentid=" + AccountManager.getInstance().getUserInfo().getUid());
	}

	public AdsPop findByCurrentId(int currentId) {
		// If several rows share the id, the database's return order decides which one comes back.
		List<AdsPop> actives = db.findAllByWhere(AdsPop.class, "currentid=" + currentId);
		if (actives.size() > 0) {
			return actives.get(0);
		}
		return null;
	}

}
