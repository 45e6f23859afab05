/*
 * Runnable that deletes every item in the local shopping-cart store through ShoppingCartDao.clear.
 * It takes the owning callback's fragment activity as context.
 */
package com.brivetra.mall.app;

import com.zl.smartmall.library.storage.ShoppingCartDao;

class LocalCartClearTask implements Runnable {
    final CartUpdateCallback owner;

    LocalCartClearTask(CartUpdateCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ShoppingCartDao dao = new ShoppingCartDao(owner.cart.getActivity());
        dao.clear();
    }
}
