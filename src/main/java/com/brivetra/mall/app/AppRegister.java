/*
 * Broadcast receiver that, on each broadcast it receives, creates a WeChat API instance and
 * registers the app id string with it.
 */
package com.brivetra.mall.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Wechat register broadcast receiver
 */
public class AppRegister extends BroadcastReceiver {

  @Override
  public void onReceive ( Context context, Intent intent ) {

    final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
    api.registerApp("YOUR_WX_APP_ID");

  }

}
