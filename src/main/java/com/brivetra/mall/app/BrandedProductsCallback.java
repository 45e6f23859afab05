/*
 * Handles the branded products request for FragmentMallBrandedProducts and updates two views
 * together: a list view and a grid view, each with its own footer, plus one shared loading cover.
 * Failure callbacks mark the cover, both footers and any running pull refresh as failed. An empty
 * result marks the cover empty, completes both footers and detaches them as scroll listeners.
 * Success shows the advertisements, stores the products, reattaches the footers and ends pull
 * refreshes.
 */
package com.brivetra.mall.app;

import android.content.Context;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.response.BrandedProductsResponseHandler;
import com.zl.smartmall.library.response.LoadType;
import com.zl.smartmall.library.util.CrashHandler;

import java.util.List;

class BrandedProductsCallback extends BrandedProductsResponseHandler {
	
	/**
	 * The fragment whose views and data this callback updates; its views must exist before any
	 * callback arrives.
	 */
	final FragmentMallBrandedProducts owner;
	
	BrandedProductsCallback(FragmentMallBrandedProducts products, Context context, LoadType loadMode) {
		super(context, loadMode);
		this.owner = products;
	}

	@Override
	public void onOtherError() {
		owner.loadingCover.onRefreshFailed();
        if (owner.listView.isRefreshing()) {
        	owner.listView.getLoadingLayoutProxy().refreshFailed();
        }
        owner.listFooterView.onRefreshFailed();

        if (owner.gridView.isRefreshing()) {
        	owner.gridView.getLoadingLayoutProxy().refreshFailed();
        }
        owner.gridFooterView.onRefreshFailed();
	}

	@Override
	public void onUnauthorized() {
		// When offline, the cover shows the offline message and the dialog opens; the footers and
		// pull refresh state are left untouched.
		owner.loadingCover.onRefreshFailed("你已处于离线状态");
		owner.offlineDialog.show();
	}

	@Override
	public void onCodeFour() {
		owner.loadingCover.onRefreshFailed("暂无内容");
		
		owner.listFooterView.onRefreshComplete();
		// Detaching the footer stops it from reacting to scrolling. It stays detached until a
		// successful load reattaches it in onBrandedProductsLoaded.
		owner.listView.setOnScrollListener(null);
        if (owner.listView.isRefreshing()) {
        	owner.listView.getLoadingLayoutProxy().refreshSuccess();
        }
        owner.productAdapter.getCount();

		owner.gridFooterView.onRefreshComplete();
		owner.gridView.setOnScrollListener(null);
        if (owner.gridView.isRefreshing()) {
        	owner.gridView.getLoadingLayoutProxy().refreshSuccess();
        }
        owner.listAdapter.getCount();
	}

	@Override
	public void onNoNetwork() {
		if (owner.listView.isRefreshing()) {
			owner.listView.getLoadingLayoutProxy().refreshFailed();
        }
        owner.listFooterView.onRefreshFailed();
        
        if (owner.gridView.isRefreshing()) {
        	owner.gridView.getLoadingLayoutProxy().refreshFailed();
        }
        owner.gridFooterView.onRefreshFailed();
        
        owner.loadingCover.onRefreshFailed("无法检测到可用网络");
	}

	@Override
	public void onBrandedProductsLoaded(List topLabels,
			List bottomLabels, List topProducts,List bottomProducts,List brandedProductsInfos) {
		owner.showAdvertisements(topLabels, bottomLabels, topProducts, bottomProducts);

        // A pull replaces the data; any other mode appends. productAdapter and products get the same
        // products.
        if (loadMode == LoadType.PULL) {
        	owner.productAdapter.clear();
        	owner.products.clear();
        }
        owner.productAdapter.addAll(brandedProductsInfos);
        owner.products.addAll(brandedProductsInfos);
        owner.listAdapter.notifyDataSetChanged();
        owner.gridAdapter.notifyDataSetChanged();

        owner.listFooterView.onRefreshSuccess();
        // Reattaching undoes the detach done in onCodeFour, so later scrolling reaches the footer
        // again.
        owner.listView.setOnScrollListener(owner.listFooterView);
        // The cover switches to success only when this response has items. An empty page leaves
        // the cover in its current state.
        if(brandedProductsInfos.size()>0){
        	owner.loadingCover.onRefreshSuccess();
        }

        if (owner.listView.isRefreshing()) {
        	owner.listView.getLoadingLayoutProxy().refreshSuccess();
        }
        
        owner.gridFooterView.onRefreshSuccess();
        owner.gridView.setOnScrollListener(owner.gridFooterView);
        if (owner.gridView.isRefreshing()) {
        	owner.gridView.getLoadingLayoutProxy().refreshSuccess();
        }
        
        CrashHandler.logDebug(FragmentMallBrandedProducts.TAG, "品牌商品列表requestCode = "+loadMode);
		
	}

	@Override
	public void onForbidden() {
		// Shows the message, then fails the cover, both footers and any active pull refresh in
		// either view.
		ToastUtil.show(owner.getActivity(), "无效操作");
        if (owner.listView.isRefreshing()) {
        	owner.listView.getLoadingLayoutProxy().refreshFailed();
        }
        owner.loadingCover.onRefreshFailed();
        if (owner.listView.isRefreshing()) {
        	owner.listView.getLoadingLayoutProxy().refreshFailed();
        }
        owner.listFooterView.onRefreshFailed();

        if (owner.gridView.isRefreshing()) {
        	owner.gridView.getLoadingLayoutProxy().refreshFailed();
        }
        owner.gridFooterView.onRefreshFailed();
	}

	@Override
	public void onToast(String message) {
		ToastUtil.show(owner.getActivity(), message);
	}
	

}
