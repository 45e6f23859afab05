/*
 * Runnable that deletes one shopping cart entry from local storage through ShoppingCartDao, using
 * the owning cart fragment's activity to build the DAO.
 */
package com.brivetra.mall.app;

import com.zl.smartmall.library.po.ShoppingCartInfo;
import com.zl.smartmall.library.storage.ShoppingCartDao;

/**
 * 从本地存储删除购物车商品项的任务
 * 
 */
class CartItemUpdateTask implements Runnable {
    
    final FragmentShoppingCart2 cart;
    
    /**
     * 购物车商品对象
     */
    private final ShoppingCartInfo cartInfo;

    /**
     * 类构造函数
     * 
     * @param cartInfo
     *            购物车商品对象
     */
    CartItemUpdateTask(FragmentShoppingCart2 cart2, ShoppingCartInfo cartInfo) {
        cart = cart2;
        this.cartInfo = cartInfo;
    }

    /**
     * 将购物车商品项从本地存储中删除
     */
    @Override
    public void run() {
        // A new DAO is built on each run, and the fragment must still be attached so that
        // getActivity returns an activity.
        new ShoppingCartDao(cart.getActivity()).delete(cartInfo);
    }
}
