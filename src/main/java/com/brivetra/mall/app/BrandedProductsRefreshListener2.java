/*
 * Starts a new branded-products load, built with LoadType.PULL, whenever the user pulls the view
 * to refresh.
 */
package com.brivetra.mall.app;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zl.smartmall.library.response.LoadType;

class BrandedProductsRefreshListener2 implements PullToRefreshBase.OnRefreshListener {

	final FragmentMallDiscountBrandedProducts fragment;

	BrandedProductsRefreshListener2(FragmentMallDiscountBrandedProducts fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		fragment.loadData(fragment.createRequest(LoadType.PULL));
	}

	
}
