/*
 * Pull-to-refresh listener that makes the owning fragment run a new load task in PULL mode, the
 * mode in which BrandedProductsCallback clears the product data before adding.
 */
package com.brivetra.mall.app;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zl.smartmall.library.response.LoadType;

class BrandedProductsRefreshListener implements PullToRefreshBase.OnRefreshListener {
	
	final FragmentMallBrandedProducts owner;
	BrandedProductsRefreshListener(FragmentMallBrandedProducts products) {
		this.owner = products;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		owner.executeTask(owner.createLoadTask(LoadType.PULL));
	}

}
