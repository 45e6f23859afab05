package com.brivetra.mall.app;

import android.os.Message;

import java.util.List;

/**
 * When run, fetches the children of activity.cityId through dataManager.findByParentId and posts
 * them to the activity's handler as message what 3. cityId is read at run time.
 */
class LoadCityListTask implements Runnable {

    final NewAddressActivity activity;

    LoadCityListTask(NewAddressActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {


        List<?> cities = activity.dataManager.findByParentId(activity.cityId);

        Message message = activity.handler.obtainMessage(3, cities);

        activity.handler.sendMessage(message);
    }
}
