/*
 * Reads brand adverts filtered by affiliation and brand id, and calls decode() on each row before
 * returning the list. The read locks on the class object, so it does not interleave with the same
 * read from another instance.
 */
package com.zl.smartmall.library.storage;

import android.content.Context;

import com.zl.smartmall.library.po.BrandAdvertInfo;
import com.zl.smartmall.library.util.CrashHandler;

import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 品牌广告表操作
 * 
 */
public class BrandAdvertDao {
	private FinalDb db;

	public BrandAdvertDao(Context context) {
		db = FinalDb.create(context);
	}

	public List findByAffiliationAndBrand(int Affiliation,int BrandId) {
		synchronized (BrandAdvertDao.class) {
			// Both ids go straight into the condition text: 3 and 17 give "affiliation=3 and
			// brandId=17".
			List brandadverts = db.findAllByWhere(BrandAdvertInfo.class, "affiliation=" + Affiliation+" and brandId="+BrandId);
			try {
				for (Iterator iterator = brandadverts.iterator(); iterator.hasNext();) {
					BrandAdvertInfo brandadvert = (BrandAdvertInfo) iterator.next();
					brandadvert.decode();
				}
			} catch (Exception e) {
				// An exception from decode is logged, and the partly decoded list is still
				// returned.
				CrashHandler.printException(e);
			}
			return brandadverts;
		}
	}
}
