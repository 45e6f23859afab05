/*
 * Cart removal response handler that shows server messages as toasts on the cart fragment's
 * activity.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.response.CartRemoveHandler;

class ShoppingCartCallback extends CartRemoveHandler {

    final FragmentShoppingCart2 cart;
    
    ShoppingCartCallback(FragmentShoppingCart2 cart2) {
        cart = cart2;
    }

    /**
     * A forbidden response is ignored and shows no message.
     */
    @Override
    public void onForbidden() {
    }

    @Override
    public void onToast(String msg) {
        ToastUtil.show(cart.getActivity(), msg);
    }

}
