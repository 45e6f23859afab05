/*
 * Stores the cookie and user from a finished registration, then signals RegisterSecond's handler
 * with message 1 once everything is written. The uid and login platform also go into preferences.
 */
package com.brivetra.mall.app;

import com.zl.smartmall.library.account.dao.CookieDao;
import com.zl.smartmall.library.account.dao.UserDao;
import com.zl.smartmall.library.account.po.CookieInfo;
import com.zl.smartmall.library.account.po.UserInfo;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.PreferenceHelper;

import org.json.JSONException;

/**
 * 持久化帐号信息
 */
class SaveLoginInfoTask2 implements Runnable {
    private final CookieInfo cookieInfo;
    private final UserInfo userInfo;
    final RegisterSecond registerActivity;

    SaveLoginInfoTask2(RegisterSecond registerSecond, CookieInfo cookieInfo2, UserInfo userInfo2) {
        registerActivity = registerSecond;
        this.cookieInfo = cookieInfo2;
        this.userInfo = userInfo2;
    }

    @Override
    public void run() {
        try {
            // A null cookie leaves the stored cookies untouched; otherwise clear runs before save
            // so older cookie records are removed first.
            if (cookieInfo != null) {
                CookieDao cookieDao = new CookieDao(
                        registerActivity.getApplicationContext());
                cookieDao.clear();
                cookieDao.save(cookieInfo);
            }

            PreferenceHelper.putInt("key_uid", userInfo.getUid()); // 保存uid
            PreferenceHelper.putString("key_login_platform",
                    userInfo.getLoginPlatform()); // 保存登陆平台
            // 保存用户信息至缓存
            UserDao userDao = new UserDao(
                    registerActivity.getApplicationContext());
            // Same clear-then-save order for the user table. Message 1 is sent only after all
            // writes; a JSONException stops the run, is logged, and the handler is not signalled.
            userDao.clear();
            userDao.save(userInfo);
            registerActivity.handler.sendEmptyMessage(1);
        } catch (JSONException e) {
            CrashHandler.printException(e);
        }
    }

}
