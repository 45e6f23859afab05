/*
 * Gives read access to an activity-product relation table keyed by activitiesId. findByActivityId
 * loads one activity's rows and calls decode() on each before returning them.
 */
package com.zl.smartmall.library.storage;

import android.content.Context;

import com.zl.smartmall.library.po.BrandedProductsInfo;

import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 品牌精选活动商品广告关系表
 * 
 */
public class BrandedProductsDao {
	private FinalDb db;
	public BrandedProductsDao(Context context) {
		db = FinalDb.create(context);
	}
	
	
	public List findByActivityId(int nid) {
		// For example, nid 5 builds the condition "activitiesId=5".
		List list = db.findAllByWhere(BrandedProductsInfo.class, "activitiesId=" + nid);
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			BrandedProductsInfo bdp = (BrandedProductsInfo)iterator.next();
			bdp.decode();
		}

		return list;
	}
}
