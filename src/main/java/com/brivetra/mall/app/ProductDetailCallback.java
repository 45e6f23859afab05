/*
 * Applies a product-detail response to FragmentProductDetailActivity. Failures go to the loading
 * cover, with the offline dialog shown when unauthorized. On success it stores the shop id and
 * info, fills the purchase dialog, picks gift or regular button state, retries every registered
 * Retryable, records the product in track history and clears the cover. onFinish dismisses the
 * loading dialog.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.util.ToastUtil;
import com.brivetra.mall.util.TrackHistory;
import com.zl.smartmall.library.po.ProductDetailInfo;
import com.zl.smartmall.library.po.ProductType;
import com.zl.smartmall.library.response.ProductDetailHandler;

import java.util.List;

class ProductDetailCallback extends ProductDetailHandler {
	final FragmentProductDetailActivity activity;
	ProductDetailCallback(FragmentProductDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onForbidden() {
		activity.loadingCover.onRefreshFailed();
		ToastUtil.show(activity.getApplicationContext(), "无效操作");
	}
	@Override
	public void onOtherError() {
		activity.loadingCover.onRefreshFailed();
	}
	@Override
	public void onUnauthorized() {
		activity.offlineDialog.show();

		activity.loadingCover.onRefreshFailed("你已处于离线状态");
	}
	@Override
	public void onNoNetwork() {
		activity.loadingCover.onRefreshFailed("无法检测到可用网络");
	}
	@Override
	public void onCodeFour() {
		activity.loadingCover.onRefreshFailed("暂无内容");
	}
	@Override
	public void onFinish() {
		activity.loadingDialog.dismiss();
	}
	@Override
	public void onProductDetailLoaded(ProductDetailInfo info) {
		activity.shopId = info.getShopId();
		activity.productInfo = info;
		activity.purchaseDialog.initView(info);
		if (info.getProductType() == ProductType.GIFT) {
			activity.showGiftButtonState(info);
		} else {
			activity.updateButtonState(info);
		}
		// Retryables such as ProductEvaluationFragment reload only after shopId and productInfo
		// are set. The unchecked cast means any non-Retryable element in callbacks fails here at
		// runtime.
		for (Retryable retryable : (List<Retryable>) activity.callbacks) {
			retryable.onRetry();
		}
		TrackHistory.addTrack(activity.productId);
		activity.loadingCover.onRefreshSuccess();
	}
	@Override
	public void onToast(String msg) {
		ToastUtil.show(activity.getApplicationContext(), msg);
	}
}
