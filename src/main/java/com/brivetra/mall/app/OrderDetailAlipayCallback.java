/*
 * Handles the outcomes of the payment sign request for OrderDetail. When the signed string
 * arrives, it starts AlipayPayRunnable on the shared thread pool. Other outcomes only toast or
 * show the offline dialog and never touch a loading dialog.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.response.AlipayResponseHandler;

class OrderDetailAlipayCallback extends AlipayResponseHandler {
    final OrderDetail detail;

    OrderDetailAlipayCallback(OrderDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onForbidden() {
        ToastUtil.show(detail.getApplicationContext(),
                "无效操作");
    }

    @Override
    public void onOtherError() {
        ToastUtil
                .show(detail.getApplicationContext(),
                        "该订单暂无法支付,如有疑问请联系客服");
    }

    @Override
    public void onErrorMessage(String message) {
        ToastUtil.show(detail.getApplicationContext(), message);
    }

    @Override
    public void onUnauthorized() {
        detail.offlineDialog.show();
    }

    @Override
    public void onNoNetwork() {
        ToastUtil.show(detail.getApplicationContext(),
                "无法检测到可用网络");
    }

    /**
     * Does nothing for this outcome, so no message is shown.
     */
    @Override
    public void onCodeFour() {
    }

    /**
     * Passing this callback lets the runnable reach the OrderDetail and its handler through
     * owner.detail.
     */
    @Override
    public void onSignReceived(String sign) {
        // run the payment call on a pool thread
        ThreadPoolManager.getInstance().execute(
                new AlipayPayRunnable(this, sign));
    }

    @Override
    public void onToast(String toast) {
        ToastUtil.show(detail.getApplicationContext(), toast);
    }
}
