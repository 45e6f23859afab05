package com.brivetra.mall.app;

/**
 * Wraps dataLoader.clearAll() so it can be passed on as a Runnable.
 */
class ResetAddressTask implements Runnable {


    final NewAddressActivity2 activity;

    ResetAddressTask(NewAddressActivity2 newAddressActivity2) {

        activity = newAddressActivity2;
    }

    @Override
    public void run() {


        activity.dataLoader.clearAll();
    }
}
