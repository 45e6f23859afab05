package com.brivetra.mall.app;

import java.util.List;

/**
 * Hands the list given at construction to dataManager.saveAll when run.
 */
class AddressListUpdateTask implements Runnable {


    final NewAddressActivity.ProvinceCallback adapter;

    private final List data;

    AddressListUpdateTask(NewAddressActivity.ProvinceCallback addressCallback, List data) {


        this.adapter = addressCallback;
        this.data = data;

    }

    @Override
    public void run() {


        adapter.activity.dataManager.saveAll(data);
    }
}
