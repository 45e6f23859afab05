package com.brivetra.mall.app;

import android.os.Message;

import java.util.List;

/**
 * When run, loads the top-level entries with dataLoader.findTopLevel and posts the list to
 * NewAddressActivity2's handler as message what 1.
 */
class LoadProvinceListTask implements Runnable {


    final NewAddressActivity2 activity;

    LoadProvinceListTask(NewAddressActivity2 activity) {

        this.activity = activity;

    }

    @Override
    public void run() {


        List<?> provinces = activity.dataLoader.findTopLevel();

        Message message = activity.handler.obtainMessage(1, provinces);

        activity.handler.sendMessage(message);
    }
}
