/*
 * Keeps the first-level product category table. saveAll writes a list in one batch, clear issues a
 * delete with no condition, and findAll reads every row and calls decode() on each before
 * returning them. All three methods lock on the class object, so calls from separate instances on
 * different threads run one at a time.
 */
package com.zl.smartmall.library.storage;

import android.content.Context;

import com.zl.smartmall.library.po.AssortFirstLevelInfo;
import com.zl.smartmall.library.util.CrashHandler;

import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 商品一级分类表操作
 * 
 */
public class AssortFirstLevelDao {
	private FinalDb db;

	public AssortFirstLevelDao(Context context) {
		db = FinalDb.create(context);
	}

	public void saveAll(List assorts) {
		synchronized (AssortFirstLevelDao.class) {
			try {
				db.batchSave(assorts);
			} catch (Exception e) {
				// The exception is logged through CrashHandler and not rethrown, so the caller
				// returns normally.
				CrashHandler.printException(e);
			}
		}
	}

	public void clear() {
		synchronized (AssortFirstLevelDao.class) {
			db.deleteByWhere(AssortFirstLevelInfo.class, null);
		}
	}

	public List findAll() {
		synchronized (AssortFirstLevelDao.class) {
			List assortfirstlevels = db.findAll(AssortFirstLevelInfo.class);
			try {
				for (Iterator iterator = assortfirstlevels.iterator(); iterator
						.hasNext();) {
					AssortFirstLevelInfo assort = (AssortFirstLevelInfo) iterator
							.next();
					// If one decode throws, the loop stops there: later entries stay undecoded,
					// yet the whole list is still returned.
					assort.decode();
				}
			} catch (Exception e) {
				CrashHandler.printException(e);
			}
			return assortfirstlevels;
		}
	}
}
