/*
 * Writes a base URL record received during splash loading into local storage with
 * BaseUrlDao.replace, reaching the Context through the parent SplashLoadListener's splashScreen.
 */
package com.brivetra.mall.app;

import com.zl.smartmall.library.storage.BaseUrlDao;
import com.zl.smartmall.library.po.BaseUrlInfo;

class SaveBaseUrlRunnable implements Runnable {
    private final BaseUrlInfo baseUrlInfo;
    final SplashScreen.SplashLoadListener parentTask;

    SaveBaseUrlRunnable(SplashScreen.SplashLoadListener splashLoadListener, BaseUrlInfo baseUrlInfo) {
        this.parentTask = splashLoadListener;
        this.baseUrlInfo = baseUrlInfo;
    }

    @Override
    public void run() {
        BaseUrlDao dao = new BaseUrlDao(parentTask.splashScreen.getApplicationContext());
        dao.replace(baseUrlInfo);
    }

}
