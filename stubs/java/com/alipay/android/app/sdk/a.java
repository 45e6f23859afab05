// plain stand-in: replaces the Alipay pay task (com.alipay.android.app.sdk.a); pays nothing and answers
// at once with resultStatus 6001 (user cancelled) in Alipay's "key={value};..." result format.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class a {
    public a(Activity activity, Handler handler) {
    }

    /** Returns the cancelled result for any order info. */
    public String a(String orderInfo) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
