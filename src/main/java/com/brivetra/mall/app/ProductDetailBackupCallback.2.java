package com.brivetra.mall.app;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.po.ProductDetailInfo;
import com.zl.smartmall.library.response.ProductDetailHandler;

/**
 * Detail load handler for ProductDetail_backup. Failures end the cover as failed, and unauthorized
 * also shows the offline dialog.
 */
class ProductDetailBackupCallback extends ProductDetailHandler {

    final ProductDetail_backup detail;

    ProductDetailBackupCallback(ProductDetail_backup detail) {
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
        detail.offlineDialog14.show();
        detail.loadingCover.onRefreshFailed("你已处于离线状态");
    }

    @Override
    public void onFinish2() {
        detail.loadingCover.onRefreshFailed("无法检测到可用网络");
    }

    @Override
    public void onCodeFour() {
        detail.loadingCover.onRefreshFailed("暂无内容");
    }

    @Override
    public void onProductDetailLoaded(ProductDetailInfo detail2) {
        // Stored first, because bindDetail takes no argument and so can only work from the page's
        // state.
        detail.detail = detail2;
        detail.fillUpPictureViews(detail2.getProductPictures());
        detail.bindDetail();
        // The cover is marked successful only after the pictures and fields are bound.
        detail.loadingCover.onRefreshSuccess();
    }

    @Override
    public void onToast(String text) {
        ToastUtil.show(detail.getApplicationContext(), text);
    }
}
