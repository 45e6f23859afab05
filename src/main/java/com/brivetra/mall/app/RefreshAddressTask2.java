package com.brivetra.mall.app;

/**
 * Runs dataLoader.clear() on the activity reached through the AddressHandler.
 */
class RefreshAddressTask2 implements Runnable {


    final NewAddressActivity2.AddressHandler owner;

    RefreshAddressTask2(NewAddressActivity2.AddressHandler addressHandler) {

        this.owner = addressHandler;
    }

    @Override
    public void run() {


        // The handler drops the activity when the screen is gone, and then nothing is cleared.
        NewAddressActivity2 activity = owner.activity;
        if (activity != null) {
            activity.dataLoader.clear();
        }

    }
}
