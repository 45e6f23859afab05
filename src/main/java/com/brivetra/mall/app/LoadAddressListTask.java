/*
 * When run, loads the top-level entries with dataManager.findTopLevel and posts the list to the
 * activity's handler as message what 1.
 */
package com.brivetra.mall.app;

import android.os.Message;

import java.util.List;

class LoadAddressListTask implements Runnable {


    final NewAddressActivity activity;

    LoadAddressListTask(NewAddressActivity activity) {

        this.activity = activity;

    }

    @Override
    public void run() {


        List<?> provinces = activity.dataManager.findTopLevel();

        Message message = activity.handler.obtainMessage(1, provinces);

        activity.handler.sendMessage(message);
    }
}
