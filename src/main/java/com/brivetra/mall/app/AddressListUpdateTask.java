package com.brivetra.mall.app;

import java.util.List;

/**
 * Hands the list given at construction to dataManager.setList when run.
 */
class AddressListUpdateTask implements Runnable {


    final NewAddressActivity.AddressCallback adapter;

    private final List data;

    AddressListUpdateTask(NewAddressActivity.AddressCallback addressCallback, List data) {


        this.adapter = addressCallback;
        this.data = data;

    }

    @Override
    public void run() {


        adapter.activity.dataManager.setList(data);
    }
}
