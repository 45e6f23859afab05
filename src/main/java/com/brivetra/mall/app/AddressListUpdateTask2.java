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


        owner.activity.dataLoader.saveAll(data);
    }
}
