/*
 * Writes one cart item, with its new count already set, to the local store through
 * ShoppingCartDao.update. CartQuantityListener runs it on the thread pool when no user is logged
 * in.
 */
package com.brivetra.mall.app;

import com.zl.smartmall.library.storage.ShoppingCartDao;
import com.zl.smartmall.library.po.ShoppingCartInfo;

class LocalCartUpdateTask implements Runnable {
    final CartQuantityListener owner;
    private final ShoppingCartInfo info;

    LocalCartUpdateTask(CartQuantityListener owner, ShoppingCartInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        ShoppingCartDao dao = new ShoppingCartDao(owner.cart.getActivity());
        dao.update(info);
    }
}
