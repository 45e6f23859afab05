package com.zl.smartmall.library.util;

import android.content.Context;
import android.content.Intent;

import com.zl.smartmall.library.po.BaseUrlInfo;
import com.zl.smartmall.library.storage.BaseUrlDao;

class BaseUrlTask implements Runnable {

    private final Context context;
    private final BaseUrlInfo baseUrlInfo;
    final BaseUrlCallback outer;

    BaseUrlTask(BaseUrlCallback baseUrlCallback, Context context, BaseUrlInfo baseUrlInfo) {
        this.outer = baseUrlCallback;
        this.context = context;
        this.baseUrlInfo = baseUrlInfo;
    }

    @Override
    public void run() {
        // Writes to the database first, then updates UrlConfig. The stored copy is therefore never
        // older than the in-memory one. The receivers are told once both hold the new info.
        BaseUrlDao baseUrlDao = new BaseUrlDao(context);
        baseUrlDao.replace(baseUrlInfo);
        UrlConfig.setBaseUrlInfo(baseUrlInfo);
        Intent intent = new Intent("com.zl.smartmall.library.action.ACTION_GET_BASEURL_OK");
        context.sendBroadcast(intent);
    }

}
