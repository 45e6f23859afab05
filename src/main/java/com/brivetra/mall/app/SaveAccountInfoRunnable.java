/*
 * Stores Register3's account data after registration, then tells the screen's handler with message
 * 1. The cookie is saved only when present, while the user info is written to preferences and to
 * the user table regardless.
 */
package com.brivetra.mall.app;

import com.zl.smartmall.library.account.dao.CookieDao;
import com.zl.smartmall.library.account.dao.UserDao;
import com.zl.smartmall.library.account.po.CookieInfo;
import com.zl.smartmall.library.account.po.UserInfo;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.PreferenceHelper;

import org.json.JSONException;

class SaveAccountInfoRunnable implements Runnable {

    final Register3 register;
    private final CookieInfo cookieInfo;
    private final UserInfo userInfo;

    SaveAccountInfoRunnable(Register3 register, CookieInfo cookieInfo, UserInfo userInfo) {
        this.register = register;
        this.cookieInfo = cookieInfo;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        try {

            // 存储cookie并保存信息
            if (cookieInfo != null) {
                CookieDao cookieDao = new CookieDao(register.getApplicationContext());
                cookieDao.clear();
                cookieDao.save(cookieInfo);
            }
            // 保存用户信息
            PreferenceHelper.putInt("key_uid", userInfo.getUid());
            PreferenceHelper.putString("key_login_platform", userInfo.getLoginPlatform());
            UserDao userDaoDao = new UserDao(register.getApplicationContext());
            userDaoDao.clear();
            userDaoDao.save(userInfo);

            // 发送存储完成的完成消息
            register.handler.sendEmptyMessage(1);
        } catch (JSONException e) {
            CrashHandler.printException(e);
        }
    }
}
