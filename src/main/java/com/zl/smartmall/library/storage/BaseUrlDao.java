/*
 * Keeps a single BaseUrlInfo entry. replace empties the table and then saves the new entry, and
 * find returns the first row, or null when the table is empty. Both methods synchronize on the
 * instance.
 */
package com.zl.smartmall.library.storage;

import android.content.Context;

import com.zl.smartmall.library.po.BaseUrlInfo;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class BaseUrlDao {
	private FinalDb db;

	public BaseUrlDao(Context context) {
		db = FinalDb.create(context);

	}

	public synchronized void replace(BaseUrlInfo baseUrlInfo) {
		// Deleting first keeps find from returning an older entry.
		db.deleteAll(BaseUrlInfo.class);
		db.save(baseUrlInfo);
	}

	public synchronized BaseUrlInfo find() {
		List baseUrlInfos = db.findAll(BaseUrlInfo.class);
		if (baseUrlInfos.size() == 0) {
			return null;
		}
		return (BaseUrlInfo) baseUrlInfos.get(0);
	}
}
