/*
 * Reacts to the result of an add-to-cart request made from the product detail screen. Errors and
 * lost network become toasts, and an expired session shows the screen's offline dialog. Success
 * broadcasts a cart-refresh intent, opens Plaza on page index 2 and closes the detail screen.
 */
package com.brivetra.mall.app;

import android.content.Intent;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.response.CartAddHandler;

class AddToCartAndOpenPlazaCallback extends CartAddHandler {

    final ProductDetail_backup detail;

    AddToCartAndOpenPlazaCallback(ProductDetail_backup detail) {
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

    @Override
    public void onCodeFour() {
    }

    @Override
    public void onAddedToCart(int shopId, int productCount, int shopCount, int cartProductCount, int cartShopCount) {
        // 发送添加购物车成功消息, 加入到广播队列中
        Intent intent = new Intent("com.gz.mylife.action.REFRESH_SHOPPING_CART");
        // The shop and product ids come from the detail screen's fields, not from the callback
        // arguments. The immediate extra is set only in this variant.
        intent.putExtra("shopId", detail.shopId);
        intent.putExtra("productId", detail.productId);
        intent.putExtra("immediate", true);
        detail.sendBroadcast(intent);
        // 跳转并结束当前页面
        Intent intent2 = new Intent(detail.getApplicationContext(), Plaza.class);
        // setFlags replaces any earlier flags and addFlags adds to them. With CLEAR_TOP plus
        // SINGLE_TOP, an existing Plaza lower in the stack is reused and the screens above it are
        // dropped.
        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent2.putExtra("page_index", 2);
        detail.startActivity(intent2);
        detail.finish();
    }

    @Override
    public void onNotLoggedIn() {
    }

    @Override
    public void onToast(String text) {
        ToastUtil.show(detail.getApplicationContext(), text);
    }
}
