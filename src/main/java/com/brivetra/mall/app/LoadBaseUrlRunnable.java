/*
 * Reads the stored base URL record, calls encode on it, and posts it to SplashScreen's handler as
 * message 0 with the record as its obj.
 */
package com.brivetra.mall.app;

import com.zl.smartmall.library.storage.BaseUrlDao;
import com.zl.smartmall.library.po.BaseUrlInfo;

class LoadBaseUrlRunnable implements Runnable {
    final SplashScreen splashScreen;

    LoadBaseUrlRunnable(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void run() {
        BaseUrlDao dao = new BaseUrlDao(splashScreen.getApplicationContext());
        BaseUrlInfo urlInfo = dao.find();
        urlInfo.encode();
        splashScreen.handler.obtainMessage(0, urlInfo).sendToTarget();
    }

}
