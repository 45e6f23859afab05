/*
 * Handles the result of an add-to-cart request made from OrderDetail. On success it raises the
 * stored cart count, sets result code 2, notifies observers of event 1 and reloads the order.
 * onOtherError also reloads the order, without a toast. Every outcome except onToast closes the
 * loading dialog.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.util.ObserverRegistry;
import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.response.AddToCartResponseHandler;
import com.zl.smartmall.library.util.PreferenceHelper;

class OrderDetailConfirmCallback extends AddToCartResponseHandler {
    final OrderDetail detail;

    OrderDetailConfirmCallback(OrderDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onForbidden() {
        detail.loadingDialog.dismiss();
        ToastUtil.show(detail.getApplicationContext(),
                "无效操作");
    }

    @Override
    public void onOtherError() {
        MallApi2.getInstance().loadOrderDetail(detail.orderSn, detail.orderDetailCallback);
        detail.loadingDialog.dismiss();
    }

    @Override
    public void onUnauthorized() {
        detail.loadingDialog.dismiss();
        detail.offlineDialog.show();
    }

    @Override
    public void onNoNetwork() {
        detail.loadingDialog.dismiss();
        ToastUtil.show(detail.getApplicationContext(),
                "无法检测到可用网络");
    }

    @Override
    public void onCodeFour() {
        detail.loadingDialog.dismiss();
    }

    @Override
    public void onAddToCartSuccess() {
        // Adds one per product line, not per unit bought: a stored count of 3 and an order with 2
        // product infos give 5. A missing key starts from 0.
        PreferenceHelper.putInt("shopping_cart_num",
                PreferenceHelper.getInt("shopping_cart_num", 0)
                        + detail.orderDetail.getProductInfos().size());
        detail.setResult(2);

        // Observers registered for event 1 are notified only after the new count is stored.
        ObserverRegistry.getInstance().notifyEvent(1);
        MallApi2.getInstance().loadOrderDetail(detail.orderSn, detail.orderDetailCallback);
        detail.loadingDialog.dismiss();
    }

    @Override
    public void onToast(String toast) {
        ToastUtil.show(detail.getApplicationContext(), toast);
    }
}
