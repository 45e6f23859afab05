package com.brivetra.mall.app;

import java.util.List;

/**
 * Hands the list given at construction to dataLoader.saveAll when run.
 */
class AddressListUpdateTask2 implements Runnable {


    final NewAddressActivity2.AddressCallback owner;

    private final List data;

    AddressListUpdateTask2(NewAddressActivity2.AddressCallback addressCallback, List data) {


        this.owner = addressCallback;
        this.data = data;

    }

    @Override
    public void run() {


        // The callback drops the activity when the screen is gone, and then nothing is saved.
        NewAddressActivity2 activity = owner.activity;
        if (activity != null) {
            activity.dataLoader.saveAll(data);
        }
    }
}
