package com.brivetra.mall.app;

/**
 * Wraps dataLoader.clear() so it can be passed on as a Runnable.
 */
class RefreshAddressTask implements Runnable {


    final NewAddressActivity2 activity;

    RefreshAddressTask(NewAddressActivity2 activity) {

        this.activity = activity;
    }

    @Override
    public void run() {


        activity.dataLoader.clear();
    }
}
