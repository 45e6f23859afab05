package com.brivetra.mall.app;

import android.os.Message;

import java.util.List;

/**
 * Fetches with findByParentId(activity.cityId) when run and posts the list to activity.handler
 * as what 3.
 */
class LoadStreetListTask2 implements Runnable {


    final NewAddressActivity2 activity;

    LoadStreetListTask2(NewAddressActivity2 activity) {

        this.activity = activity;
    }

    @Override
    public void run() {


        List<?> streets = activity.dataLoader.findByParentId(activity.cityId);

        Message message = activity.handler.obtainMessage(3, streets);

        activity.handler.sendMessage(message);
    }
}
