/*
 * Turns the outcome of a base URL request into app actions. Loaded info goes to a BaseUrlTask on
 * the shared thread pool, and a debug message is shown as a short toast through the held context.
 * The forbidden, other-error and no-network outcomes are ignored.
 */
package com.zl.smartmall.library.util;

import android.content.Context;
import android.widget.Toast;

import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.po.BaseUrlInfo;
import com.zl.smartmall.library.response.BaseUrlHandler;

class BaseUrlCallback extends BaseUrlHandler {

    private final Context context;

    BaseUrlCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onBaseUrlLoaded(BaseUrlInfo baseUrlInfo) {
        ThreadPoolManager.getInstance().execute(new BaseUrlTask(this, context, baseUrlInfo));
    }

    @Override
    public void onForbidden() {
        // do nothing
    }

    @Override
    public void onToast(String debug) {
        Toast.makeText(context, debug, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOtherError() {
        // do nothing
    }

    @Override
    public void onNoNetwork() {
        // do nothing
    }
}
