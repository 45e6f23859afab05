/*
 * Feeds a product detail request's result into ProductDetail. Each failure marks the loading cover
 * as failed, some with a message or toast, and an expired session also shows the offline dialog.
 * Success stores the info and rebuilds the adapter's rows.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.model.ProductDetailData;
import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.po.ProductDetailInfo;
import com.zl.smartmall.library.response.ProductDetailHandler;

class ProductDetailCallback extends ProductDetailHandler {

    final ProductDetail detail;

    ProductDetailCallback(ProductDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onForbidden() {
        detail.loadingCover.onRefreshFailed();
        ToastUtil.show(detail.getApplicationContext(), "无效操作");
    }

    @Override
    public void onOtherError() {
        detail.loadingCover.onRefreshFailed();
    }

    @Override
    public void onUnauthorized() {
        detail.offlineDialog13.show();
        detail.loadingCover.onRefreshFailed("你已处于离线状态");
    }

    @Override
    public void onNoNetwork() {
        detail.loadingCover.onRefreshFailed("无法检测到可用网络");
    }

    @Override
    public void onCodeFour() {
        detail.loadingCover.onRefreshFailed("暂无内容");
    }

    @Override
    public void onProductDetailLoaded(ProductDetailInfo detail2) {
        detail.productDetail = detail2;
        // Clearing first means a reload replaces the rows instead of appending a second copy.
        detail.adapter.clear();
        // 构造用于展示的数据
        detail.adapter.addAll(ProductDetailData.fromProductInfo(detail2));
        // The cover is marked successful only after the rows are in the adapter.
        detail.loadingCover.onRefreshSuccess();
    }

    @Override
    public void onToast(String text) {
        ToastUtil.show(detail.getApplicationContext(), text);
    }
}
