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


        owner.activity.dataLoader.clear();

    }
}
