// plain stand-in: replaces the QQ SDK's entry object (com.tencent.connect.b.i): no valid session ever;
// a login attempt ends in the listener's onCancel, posted to the main thread.
package com.tencent.connect.b;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class i {
    private final QQToken token;

    private i(String appId) {
        token = new QQToken(appId);
    }

    public static i a(String appId, Context context) {
        return new i(appId);
    }

    public QQToken a() {
        return token;
    }

    public boolean isSessionValid() {
        return false;
    }

    public void logout(Context context) {
    }

    /** Starts nothing; the listener gets onCancel. Returns -1. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
        }
        return -1;
    }
}
