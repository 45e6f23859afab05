/*
 * Persists a successful login. It replaces the stored cookie when one is given, records the uid
 * and login platform in preferences and replaces the stored user. It then signals
 * login.loginHandler with what 1. A JSONException from these steps is printed, and no message is
 * sent.
 */
package com.brivetra.mall.app;

import com.zl.smartmall.library.account.dao.CookieDao;
import com.zl.smartmall.library.account.dao.UserDao;
import com.zl.smartmall.library.account.po.CookieInfo;
import com.zl.smartmall.library.account.po.UserInfo;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.PreferenceHelper;

import org.json.JSONException;

class SaveLoginInfoTask implements Runnable {


    private final CookieInfo cookieInfo;

    private final UserInfo userInfo;
    final Login login;

    SaveLoginInfoTask(Login login, CookieInfo cookieInfo, UserInfo userInfo) {

        this.login = login;

        this.cookieInfo = cookieInfo;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {


        try {

            // A null cookie leaves any cookie already stored in place.
            if (cookieInfo != null) {

                CookieDao cookieDao = new CookieDao(login.getApplicationContext());

                // Clearing first keeps earlier cookie records from sitting beside the new one.
                cookieDao.clear();

                cookieDao.save(cookieInfo);
            }


            PreferenceHelper.putInt("key_uid", userInfo.getUid());
            PreferenceHelper.putString("key_login_platform", userInfo.getLoginPlatform());

            UserDao userDao = new UserDao(login.getApplicationContext());

            // The user table is cleared the same way before the new user is saved.
            userDao.clear();

            userDao.save(userInfo);

            // Sent only after both stores finish, so the handler sees the saved data.
            login.loginHandler.sendEmptyMessage(1);
        } catch (JSONException e) {
            CrashHandler.printException(e);
        }
    }
}
