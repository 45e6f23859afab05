/*
 * Logs a debug line under Browser.TAG each time page JavaScript calls alert, then lets
 * WebChromeClient's default handling show it and return its result.
 */
package com.brivetra.mall.app;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zl.smartmall.library.util.CrashHandler;

class AlertChromeClient extends WebChromeClient {
  final Browser browser;

  AlertChromeClient(Browser browser) {
      this.browser = browser;
  }

  @Override
  public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
	  CrashHandler.logDebug(Browser.TAG, "弹窗对话框");
      return super.onJsAlert(view, url, message, result);
  }

}
