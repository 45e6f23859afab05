/*
 * Handles the result of an add-to-cart request that keeps the user on the product detail screen.
 * Failures show toasts or the offline dialog, and success broadcasts a cart-refresh intent and
 * shows a confirmation toast.
 */
package com.brivetra.mall.app;

import android.content.Intent;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.response.CartAddHandler;

class AddToCartCallback2 extends CartAddHandler {

    final ProductDetail_backup detail;

    AddToCartCallback2(ProductDetail_backup detail) {
        this.detail = detail;
    }

    @Override
    public void onForbidden() {
        ToastUtil.show(detail.getApplicationContext(), "无效操作");
    }

    @Override
    public void onOtherError() {
        ToastUtil.show(detail.getApplicationContext(), "操作失败, 请重试");
    }

    @Override
    public void onUnauthorized() {
        detail.offlineDialog14.show();
    }

    @Override
    public void onNoNetwork() {
        ToastUtil.show(detail.getApplicationContext(), "无法检测到可用网络");
    }

    /**
     * A code-four result and a not-logged-in result are ignored, so the user sees nothing for
     * either.
     */
    @Override
    public void onCodeFour() {
    }

    @Override
    public void onAddedToCart(int shopId, int productCount, int shopCount, int cartProductCount, int cartShopCount) {
        // 发送添加购物车成功消息, 加入到广播队列中
        Intent intent = new Intent("com.gz.mylife.action.REFRESH_SHOPPING_CART");
        // Unlike the variant that opens Plaza, this broadcast carries no immediate extra.
        intent.putExtra("shopId", detail.shopId);
        intent.putExtra("productId", detail.productId);
        detail.sendBroadcast(intent);
        // 提示信息
        ToastUtil.show(detail.getApplicationContext(), "添加购物车成功");
    }

    @Override
    public void onNotLoggedIn() {
    }

    @Override
    public void onToast(String text) {
        ToastUtil.show(detail.getApplicationContext(), text);
    }
}
