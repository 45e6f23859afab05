/*
 * Applies the result of a cart list load to ShoppingCartFragment. Failures mark the loading cover
 * as failed, close the loading dialog, and end any pull-to-refresh in progress. Code four is
 * treated as an empty cart: the product, cart and pending lists are cleared and the no-data layout
 * is shown. A full result replaces all three lists with the loaded products, cart entries and
 * exchange items, hides both placeholder layouts, and marks the cover as done. Both of these paths
 * finish by recomputing the summary.
 */
package com.brivetra.mall.app;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.po.ExChangeProductInfo;
import com.zl.smartmall.library.po.ShoppingCartInfo;
import com.zl.smartmall.library.po.ShoppingCartListInfo;
import com.zl.smartmall.library.response.CartListWithExchangeHandler;

import java.util.List;

class CartRefreshCallback extends CartListWithExchangeHandler {

	final ShoppingCartFragment fragment;
	
	CartRefreshCallback(ShoppingCartFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public void onForbidden() {
		fragment.loadingCover.onRefreshFailed();
		fragment.loadingDialog.dismiss();
		// The list header is only updated while a pull-to-refresh is running; other reloads only
		// touch the cover and the dialog.
		if (fragment.cartListView.isRefreshing()) {
			fragment.cartListView.getLoadingLayoutProxy().refreshFailed();
		}
		ToastUtil.show(fragment.getActivity(), "无效操作");
	}

	@Override
	public void onToast(String toast) {
		ToastUtil.show(fragment.getActivity(), toast);
	}

	@Override
	public void onOtherError() {
		fragment.loadingCover.onRefreshFailed();
		fragment.loadingDialog.dismiss();
		if (fragment.cartListView.isRefreshing()) {
			fragment.cartListView.getLoadingLayoutProxy().refreshFailed();
		}
	}

	@Override
	public void onUnauthorized() {
		fragment.loadingCover.onRefreshFailed();
		fragment.loadingDialog.dismiss();
		fragment.offlineDialog.show();
		
		if (fragment.cartListView.isRefreshing()) {
			fragment.cartListView.getLoadingLayoutProxy().refreshFailed();
		}
	}

	@Override
	public void onNoNetwork() {
		fragment.loadingCover.onRefreshFailed();
		fragment.loadingDialog.dismiss();
		ToastUtil.show(fragment.context, "无法检测到可用网络", Toast.LENGTH_SHORT);
		
		if (fragment.cartListView.isRefreshing()) {
			fragment.cartListView.getLoadingLayoutProxy().refreshSuccess();
		}
	}

	@Override
	public void onCodeFour() {
		// An empty cart still counts as a successful load, so the cover reports success rather
		// than failure.
		fragment.loadingCover.onRefreshSuccess();
		fragment.loadingDialog.dismiss();
		fragment.productList.clear();
		fragment.listItems.clear();
		fragment.pendingList.clear();
		fragment.cartAdapter.notifyDataSetChanged();
		
		// The not-logged-in layout is hidden here too, so only the no-data layout remains visible.
		fragment.unloginLayout.setVisibility(View.GONE);
		fragment.noDataLayout.setVisibility(View.VISIBLE);
		if (fragment.cartListView.isRefreshing()) {
			fragment.cartListView.getLoadingLayoutProxy().refreshSuccess();
		}
		fragment.updateSummary();
	}

	@Override
	public void onCartLoadedWithExchange(List<ShoppingCartInfo> products, List<ShoppingCartListInfo> cartList,
			List<ExChangeProductInfo> exchanges) {
		ShoppingCartListInfo.check(cartList);
		
		fragment.productList.clear();
		fragment.productList.addAll(products);
		fragment.listItems.clear();
		fragment.listItems.addAll(cartList);
		fragment.pendingList.clear();
		fragment.pendingList.addAll(exchanges);
		// The adapter is notified once, after all three lists are replaced, so it never draws a
		// mix of old and new data.
		fragment.cartAdapter.notifyDataSetChanged();
		
		fragment.loadingCover.onRefreshSuccess();
		fragment.loadingDialog.dismiss();
		
		fragment.unloginLayout.setVisibility(View.GONE);
		fragment.noDataLayout.setVisibility(View.GONE);	
		if (fragment.cartListView.isRefreshing()) {
			fragment.cartListView.getLoadingLayoutProxy().refreshSuccess();
		}
		// The summary is recomputed last, after the lists hold the new data.
		fragment.updateSummary();
	}

}
