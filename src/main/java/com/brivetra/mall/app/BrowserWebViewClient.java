/*
 * Ties a WebView's page events to the Browser screen's loading cover. loadState records whether an
 * error arrived during the current load: onReceivedError sets it to 1 and shows the failure.
 * onPageFinished reports success only while it is still 0, then resets it for the next load.
 */
package com.brivetra.mall.app;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zl.smartmall.library.util.CrashHandler;

class BrowserWebViewClient extends WebViewClient {

    final Browser browser;

    BrowserWebViewClient(Browser browser) {
        this.browser = browser;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 如果加载完成之前没有出错, 则表示加载成功
        if (browser.loadState == 0) {
            browser.loadingCover.onRefreshSuccess();
        }
        // After every finished page, including a failed one, this sets a debug global in the
        // page's JavaScript to false.
        browser.webView.loadUrl("javascript:kangxihui_debug=false");
        // 复位状态
        browser.loadState = 0;
        CrashHandler.logDebug(Browser.TAG, "onPageFinished");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        browser.loadState = 1;
        if (!browser.loadingCover.isShowing()) {
            browser.loadingCover.show();
        }
        browser.loadingCover.onRefreshFailed();
        CrashHandler.logDebug(Browser.TAG, "onReceivedError");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result;
        // mailto:, geo: and tel: links go to an external ACTION_VIEW activity, and returning true
        // stops the WebView from loading them. Other URLs get the default handling.
        if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browser.startActivity(intent);
            result = true;
        } else {
            result = super.shouldOverrideUrlLoading(view, url);
        }
        return result;
    }
}
