/*
 * Ends the pull-to-refresh on the cart scroll view. CartListCallback posts it one second after
 * showing the refresh result.
 */
package com.brivetra.mall.app;

class RefreshCompleteTask implements Runnable {
    final CartListCallback owner;

    RefreshCompleteTask(CartListCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.cart.refreshScrollView.onRefreshComplete();
    }
}
