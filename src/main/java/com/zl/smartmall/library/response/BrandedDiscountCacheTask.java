/*
 * Background job that replaces the cached branded-discount products with a freshly pulled list,
 * reading the Context from its owning handler.
 */
package com.zl.smartmall.library.response;

import com.zl.smartmall.library.po.BrandedDiscountProductsInfo;
import com.zl.smartmall.library.storage.BrandedDiscountProductsDao;
import com.zl.smartmall.library.util.CrashHandler;

import java.util.List;

class BrandedDiscountCacheTask implements Runnable {
	private final List products;
	final BrandedDiscountProductsResponseHandler owner;

	BrandedDiscountCacheTask(BrandedDiscountProductsResponseHandler owner, List products) {
		this.owner = owner;
		this.products = products;
	}

	@Override
	public void run() {
		CrashHandler.logDebug(BrandedDiscountProductsResponseHandler.TAG, "缓存品牌商品列表数据");
		// An empty list leaves the cache untouched. Otherwise the first product's activity id
		// selects the rows to delete before the new list is saved, so a repeat pull replaces rows
		// rather than duplicating them.
		if (products.size() > 0) {
			BrandedDiscountProductsDao productsDao = new BrandedDiscountProductsDao(owner.context);
			BrandedDiscountProductsInfo productsInfo = (BrandedDiscountProductsInfo) this.products.get(0);
			productsDao.deleteByActivityId(productsInfo.getActivitiesId());
			productsDao.saveAll(this.products);
		}
	}
}
