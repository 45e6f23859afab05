/*
 * Keeps rows that link a branded activity to its products, grouped by activitiesId. saveAll calls
 * encode() on every item before the batch save, and findByActivityId calls decode() on every row
 * it reads, so rows pass through encode() going in and decode() coming out. deleteByActivityId
 * removes one activity's rows. No method here is synchronized.
 */
package com.zl.smartmall.library.storage;

import android.content.Context;

import com.zl.smartmall.library.po.BrandedDiscountProductsInfo;

import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 品牌精选活动商品广告关系表
 * 
 */
public class BrandedDiscountProductsDao {
	private FinalDb db;
	public BrandedDiscountProductsDao(Context context) {
		db = FinalDb.create(context);
	}
	
	public void saveAll(List list) {
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			BrandedDiscountProductsInfo bdp = (BrandedDiscountProductsInfo)iterator.next();
			// Every item is encoded before the single batch write, so an exception in this loop
			// means nothing has been written yet.
			bdp.encode();
		}
		db.batchSave(list);
	}
	
	public void deleteByActivityId(int nid) {
		db.deleteByWhere(BrandedDiscountProductsInfo.class, "activitiesId=" + nid);
	}
	
	public List findByActivityId(int nid) {
		List list = db.findAllByWhere(BrandedDiscountProductsInfo.class, "activitiesId=" + nid);
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			BrandedDiscountProductsInfo bdp = (BrandedDiscountProductsInfo)iterator.next();
			bdp.decode();
		}

		return list;
	}
}
