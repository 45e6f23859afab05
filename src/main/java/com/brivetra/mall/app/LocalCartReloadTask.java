/*
 * Reads all locally stored cart items off the main thread. It then posts the list to the
 * fragment's handler as message what 1 rather than 0, so the handler can tell a reload apart.
 */
package com.brivetra.mall.app;

import com.zl.smartmall.library.storage.ShoppingCartDao;

import java.util.List;

class LocalCartReloadTask implements Runnable {
    final FragmentShoppingCart2 cart;
    LocalCartReloadTask(FragmentShoppingCart2 cart) {
        this.cart = cart;
    }
    @Override
    public void run() {
        ShoppingCartDao dao = new ShoppingCartDao(cart.getActivity());
        List cartlist = dao.findAll();
        cart.handler.obtainMessage(1, cartlist).sendToTarget();
    }
}
