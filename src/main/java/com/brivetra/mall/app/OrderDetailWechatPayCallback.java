/*
 * Handles the outcomes of a WeChat pay-info request for OrderDetail. When the info arrives, it
 * copies the server fields into a PayReq, registers the app id on the activity's wxApi and sends
 * the request. Errors only toast or show the offline dialog, and onCodeFour does nothing.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.util.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.zl.smartmall.library.po.WechatPayInfo;
import com.zl.smartmall.library.response.WechatPayResponseHandler;

class OrderDetailWechatPayCallback extends
        WechatPayResponseHandler {
    final OrderDetail detail;

    OrderDetailWechatPayCallback(OrderDetail orderDetail) {
        detail = orderDetail;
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
    public void onPayError(String message) {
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

    @Override
    public void onCodeFour() {
    }

    @Override
    public void onWechatPayInfoLoaded(WechatPayInfo info) {
        PayReq payReq = new PayReq();
        payReq.appId = "YOUR_WECHAT_APP_ID";
        payReq.partnerId = info.getPartnerId();
        payReq.prepayId = info.getPrePayId();
        payReq.nonceStr = info.getNonceStr();
        // The request takes text, so the timestamp value is turned into its decimal string.
        payReq.timeStamp = String.valueOf(info.getTimeStamp());
        // The server value is prefixed, so a package value of WXPay is sent as Sign=WXPay.
        payReq.packageValue = "Sign=" + info.getPackageValue();
        payReq.sign = info.getSign();

        // Registration uses the same id as payReq.appId and happens before sendReq.
        detail.wxApi.registerApp("YOUR_WECHAT_APP_ID");
        detail.wxApi.sendReq(payReq);
    }

    @Override
    public void onToast(String toast) {
        ToastUtil.show(detail.getApplicationContext(), toast);
    }

}
