/*
 * Handles the result of cancelling an order from OrderDetail. Every outcome except onToast closes
 * the loading dialog, and failures add a toast or the offline dialog. On success it sets result
 * code 2, starts SynchroCouponService and fetches the order again through MallApi2 with the
 * activity's own orderDetailCallback.
 */
package com.brivetra.mall.app;

import android.content.Intent;

import com.brivetra.mall.service.SynchroCouponService;
import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.response.CancelOrderResponseHandler;

class OrderDetailCancelCallback extends CancelOrderResponseHandler {

    final OrderDetail detail;

    OrderDetailCancelCallback(OrderDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onForbidden() {
        detail.loadingDialog.dismiss();
        ToastUtil.show(detail.getApplicationContext(), "无效操作");
    }

    @Override
    public void onOtherError() {
        detail.loadingDialog.dismiss();
        ToastUtil.show(detail.getApplicationContext(), "取消订单失败, 请重试");
    }

    @Override
    public void onUnauthorized() {
        detail.loadingDialog.dismiss();
        detail.offlineDialog.show();
    }

    @Override
    public void onNoNetwork() {
        detail.loadingDialog.dismiss();
        ToastUtil.show(detail.getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onCodeFour() {
        detail.loadingDialog.dismiss();
        ToastUtil.show(detail.getApplicationContext(), "操作订单不存在");
    }

    @Override
    public void onCancelSuccess() {
        // Result code 2 is what the calling screen receives once OrderDetail finishes.
        detail.setResult(2);
        detail.startService(new Intent(detail.getApplicationContext(), SynchroCouponService.class));
        MallApi2.getInstance().loadOrderDetail(detail.orderSn, detail.orderDetailCallback);
        // The dialog closes after the reload is requested, not after it completes.
        detail.loadingDialog.dismiss();
    }

    @Override
    public void onToast(String toast) {
        ToastUtil.show(detail.getApplicationContext(), toast);
    }
}
