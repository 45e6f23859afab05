/*
 * Reads all locally stored cart items off the main thread. It then posts the list to the
 * fragment's handler as message what 0, so the handler processes it on its own thread.
 */
package com.brivetra.mall.app;

import com.zl.smartmall.library.storage.ShoppingCartDao;

import java.util.List;

class LocalCartLoadTask implements Runnable {
    final FragmentShoppingCart2 cart;
    LocalCartLoadTask(FragmentShoppingCart2 cart) {
        this.cart = cart;
    }
    @Override
    public void run() {
        ShoppingCartDao dao = new ShoppingCartDao(cart.getActivity());
        List cartlist = dao.findAll();
        cart.handler.obtainMessage(0, cartlist).sendToTarget();
    }
}
