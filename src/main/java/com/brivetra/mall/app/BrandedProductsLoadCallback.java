/*
 * Turns the outcome of a branded discount products request into UI updates on the owning
 * FragmentMallDiscountBrandedProducts. It reaches directly into the fragment's list view, grid
 * view, their footer views, loading cover, adapters and shared products list. The error callbacks
 * mark any running pull-to-refresh as failed and put the footers and cover into a failed state.
 * The empty-result callback ends paging instead. On success, ads go to the fragment, products
 * replace or extend the list, both adapters are refreshed, and paging stays on for both views only
 * when a full page of ten arrived.
 */
package com.brivetra.mall.app;

import android.content.Context;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.response.BrandedDiscountProductsResponseHandler;
import com.zl.smartmall.library.response.LoadType;
import com.zl.smartmall.library.util.CrashHandler;

import java.util.List;

class BrandedProductsLoadCallback extends BrandedDiscountProductsResponseHandler {

	/**
	 * Owning fragment; its views, adapters and products list are read and written directly, so
	 * they must exist before any callback runs.
	 */
	final FragmentMallDiscountBrandedProducts fragment;

	BrandedProductsLoadCallback(FragmentMallDiscountBrandedProducts fragment,
			Context context, LoadType loadType) {
		super(context, loadType);
		this.fragment = fragment;
	}

	@Override
	public void onToast(String notice) {
		ToastUtil.show(fragment.getActivity(), notice);
	}

	@Override
	public void onNoNetwork() {
		// Only a pull-to-refresh header that is still running is stopped; the footer is marked
		// failed either way.
		if (fragment.listView.isRefreshing()) {
			fragment.listView.getLoadingLayoutProxy().refreshFailed();
		}
		fragment.listFooterView.onRefreshFailed();
		if (fragment.gridView.isRefreshing()) {
			fragment.gridView.getLoadingLayoutProxy().refreshFailed();
		}
		fragment.gridFooterView.onRefreshFailed();
		
		fragment.loadingCover.onRefreshFailed("无法检测到可用网络");
	}

	@Override
	public void onCodeFour() {
		// An empty result: the cover shows a no-content message and both footers are set complete.
		// Removing the scroll listeners stops the footers from reacting to scrolling, and any
		// running pull refresh ends as a success.
		fragment.loadingCover.onRefreshFailed("暂无内容");

		fragment.listFooterView.onRefreshComplete();
		fragment.listView.setOnScrollListener(null);
		if (fragment.listView.isRefreshing()) {
			fragment.listView.getLoadingLayoutProxy().refreshSuccess();
		}
		
		fragment.gridFooterView.onRefreshComplete();
		fragment.gridView.setOnScrollListener(null);
		if (fragment.gridView.isRefreshing()) {
			fragment.gridView.getLoadingLayoutProxy().refreshSuccess();
		}
		
		fragment.listAdapter.getCount();
	}

	@Override
	public void onUnauthorized() {
		// Only the cover and the offline dialog change here; refresh headers and footers are left
		// in their current state.
		fragment.loadingCover.onRefreshFailed("你已处于离线状态");
		fragment.offlineDialog.show();
	}

	@Override
	public void onForbidden() {
		ToastUtil.show(
				fragment.getActivity(),
				"无效操作");

		if (fragment.listView.isRefreshing()) {
			fragment.listView.getLoadingLayoutProxy().refreshFailed();
		}
		fragment.loadingCover.onRefreshFailed();
		
		if (fragment.listView.isRefreshing()) {
			fragment.listView.getLoadingLayoutProxy().refreshFailed();
		}
		fragment.listFooterView.onRefreshFailed();
		
		if (fragment.gridView.isRefreshing()) {
			fragment.gridView.getLoadingLayoutProxy().refreshFailed();
		}
		fragment.gridFooterView.onRefreshFailed();
	}

	@Override
	public void onOtherError() {
		fragment.loadingCover.onRefreshFailed();
		if (fragment.listView.isRefreshing()) {
			fragment.listView.getLoadingLayoutProxy().refreshFailed();
		}
		fragment.listFooterView.onRefreshFailed();
		
		if (fragment.gridView.isRefreshing()) {
			fragment.gridView.getLoadingLayoutProxy().refreshFailed();
		}
		fragment.gridFooterView.onRefreshFailed();
	}

	@Override
	public void onBrandedProductsLoaded(List banners,
			List recommendActivities,
			List topicActivities, List promotionProducts,
			List products) {

		// Ads are handed over on every successful response, whether or not products came back.
		fragment.showAds(banners, recommendActivities,
				topicActivities, promotionProducts);
		
		// loadMode is inherited from the base handler. On PULL the old products are dropped so the
		// list starts over; any other mode appends the new page.
		if (loadMode == LoadType.PULL) {
			fragment.products.clear();
		}
		fragment.products.addAll(products);
		fragment.listAdapter.notifyDataSetChanged();
		fragment.gridAdapter.notifyDataSetChanged();
		
		// Fewer than 10 products is taken as the last page. For example, 7 products stop paging,
		// while 10 reinstall the footer as the scroll listener so scrolling can load more.
		if (products.size() < 10) {
			fragment.listFooterView.onRefreshComplete();
			fragment.listView.setOnScrollListener(null);
		} else {
			fragment.listFooterView.onRefreshSuccess();
			fragment.listView.setOnScrollListener(fragment.listFooterView);
		}
		
		// The cover is cleared only when this page had products; an empty page leaves the cover as
		// it was.
		if (products.size() > 0) {
			fragment.loadingCover.onRefreshSuccess();
		}
		if (fragment.listView.isRefreshing()) {
			fragment.listView.getLoadingLayoutProxy().refreshSuccess();
		}
		
		// The grid follows the same ten-item page rule as the list, so both views stop or keep
		// paging together.
		if (products.size() < 10) {
			fragment.gridFooterView.onRefreshComplete();
			fragment.gridView.setOnScrollListener(null);
		} else {
			fragment.gridFooterView.onRefreshSuccess();
			fragment.gridView.setOnScrollListener(fragment.gridFooterView);
		}
		
		if (fragment.gridView.isRefreshing()) {
			fragment.gridView.getLoadingLayoutProxy().refreshSuccess();
		}

		CrashHandler.logDebug(FragmentMallDiscountBrandedProducts.TAG,
				"品牌商品列表requestCode = " + loadMode);
	}

}
