/*
 * Manages the shopping cart table, where a row is identified by shopId plus productId. addOrUpdate
 * merges a new item into an existing row by adding quantities, update overwrites the matching row,
 * delete removes it, clear empties the table, and findAll returns every row after calling
 * decord(). Cart rows carry no uid filter, and every method synchronizes on the instance.
 */
package com.zl.smartmall.library.storage;

import android.content.Context;

import com.zl.smartmall.library.po.ShoppingCartInfo;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 购物车数据库操作
 * 
 */
public class ShoppingCartDao {
	private FinalDb db;

	public ShoppingCartDao(Context context) {
		db = FinalDb.create(context);
	}

	/**
	 * 购物车项存在则增加购买数量,不存在则添加
	 * 
	 * @param model
	 */
	public synchronized void addOrUpdate(ShoppingCartInfo model) {
		String whereClause = "shopId="+model.getShopId()+" and "+"productId=" + model.getProductId();
		List<ShoppingCartInfo> result = db.findAllByWhere(ShoppingCartInfo.class,whereClause );
		// Adding 2 of an item already held with buyNum 3 stores 5; the same where clause selects
		// the row to rewrite.
		if (result.size() > 0) {
			ShoppingCartInfo first = result.get(0);
			first.setBuyNum(first.getBuyNum() + model.getBuyNum());
			db.update(first, whereClause);
		} else {
			db.save(model);
		}
	}

	/**
	 * 更新购物车
	 * 
	 * @param model
	 */
	public synchronized void update(ShoppingCartInfo model) {
		db.update(model, "shopId="+model.getShopId()+" and "+"productId=" + model.getProductId());
	}

	public synchronized void clear() {
		db.deleteAll(ShoppingCartInfo.class);
	}

	public synchronized void delete(ShoppingCartInfo info) {
		db.deleteByWhere(ShoppingCartInfo.class, "shopId="+info.getShopId()+" and "+"productId=" + info.getProductId());
	}

	public synchronized List findAll() {
		List scis = db.findAll(ShoppingCartInfo.class);

		// decord() is called on each row in place before the list is returned.
		for (int i = 0; i < scis.size(); i++) {
			((ShoppingCartInfo) scis.get(i)).decord();
		}
		return scis;
	}

}
