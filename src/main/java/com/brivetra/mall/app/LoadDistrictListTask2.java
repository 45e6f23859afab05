package com.brivetra.mall.app;

import android.os.Message;

import java.util.List;

/**
 * Fetches with findByParentId(activity.cityId) when run and posts the list to activity.handler
 * as what 2.
 */
class LoadDistrictListTask2 implements Runnable {


    final NewAddressActivity2 activity;

    LoadDistrictListTask2(NewAddressActivity2 activity) {

        this.activity = activity;

    }

    @Override
    public void run() {


        List<?> districts = activity.dataLoader.findByParentId(activity.cityId);

        Message message = activity.handler.obtainMessage(2, districts);

        activity.handler.sendMessage(message);
    }
}
