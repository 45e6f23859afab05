/*
 * Routes the result of a pay and delivery options request onto the PayDelivery screen: the loaded
 * options go into its two option views, and failures end its loading cover's refresh as failed.
 * Login loss also opens the screen's offline dialog, and refused requests add a toast.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.po.PayDeliveryInfo;
import com.zl.smartmall.library.response.PayDeliveryHandler;

/**
 * Reloads the pay and delivery options when the loading cover is tapped after a failure.
 */
class PayDeliveryCallback extends PayDeliveryHandler {

	final PayDelivery delivery;

	PayDeliveryCallback(PayDelivery delivery) {
		this.delivery = delivery;
	}

	@Override
	public void onPayDeliveryLoaded(PayDeliveryInfo payInfo, PayDeliveryInfo deliveryInfo) {
		// Delivery first, as in onCreate.
		delivery.showDeliveryOptions(deliveryInfo);
		delivery.showPayOptions(payInfo);
		// The cover is marked successful only after both option lists have been filled.
		delivery.loadingCover.onRefreshSuccess();
	}

	@Override
	public void onCodeFour() {
		delivery.loadingCover.onRefreshFailed("暂无内容");
	}

	@Override
	public void onUnauthorized() {
		delivery.loadingCover.onRefreshFailed();
		// The cover is put into its failed state before the offline dialog is opened over it.
		delivery.offlineDialog18.show();
	}

	@Override
	public void onForbidden() {
		delivery.loadingCover.onRefreshFailed();
		ToastUtil.show(delivery.getApplicationContext(), "无效操作");
	}

	@Override
	public void onOtherError() {
		delivery.loadingCover.onRefreshFailed();
	}

	@Override
	public void onNoNetwork() {
		delivery.loadingCover.onRefreshFailed("无法检测到可用网络");
	}

	@Override
	public void onToast(String toast) {
		// Only shows the text; the loading cover's state is left as it is.
		ToastUtil.show(delivery.getApplicationContext(), toast);
	}
}
