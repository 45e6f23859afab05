/*
 * Handles the server reply to a quantity update. On success it clears the local cart store on the
 * thread pool and broadcasts REFRESH_SHOPPING_CART so the cart can reload. The error callbacks do
 * nothing, and onToast shows the server message.
 */
package com.brivetra.mall.app;

import android.content.Context;
import android.content.Intent;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.response.CartListHandler;
import com.zl.smartmall.library.executor.ThreadPoolManager;

import java.util.List;

class CartUpdateCallback extends CartListHandler {
    final FragmentShoppingCart2 cart;
    CartUpdateCallback(FragmentShoppingCart2 cart, Context context) {
        super(context);
        this.cart = cart;
    }

    /**
     * The returned list is not used; fresh data comes from the reload that the broadcast triggers.
     */
    @Override
    public void onCartLoaded(List cartlist) {
        // remove local cart items
        ThreadPoolManager.getInstance().execute(new LocalCartClearTask(this));
        // refresh cart items
        Intent intent = new Intent("com.gz.mylife.action.REFRESH_SHOPPING_CART");
        cart.getActivity().sendBroadcast(intent);
    }

    @Override
    public void onForbidden() {
    }

    @Override
    public void onOtherError() {
    }

    @Override
    public void onCodeFour() {
    }

    @Override
    public void onUnauthorized() {
    }

    @Override
    public void onToast(String msg) {
        ToastUtil.show(cart.getActivity(), msg);
    }

    @Override
    public void onNoNetwork() {
    }
}
