/*
 * Same lifecycle base as BaseActivity for plain Activity subclasses with no action bar. onCreate
 * locks portrait, inflates loading and offline dialog views, and registers a receiver for the
 * app-wide exit broadcast that finishes the activity. onDestroy removes the receiver, and the home
 * item closes the activity.
 */
package com.brivetra.mall.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import com.brivetra.mall.R;
import com.brivetra.mall.widget.LoadingPopupDialog;
import com.brivetra.mall.widget.OfflineDialog;

/**
 * Activity基类（不使用ActionBar）
 */
public class BaseActivity2 extends Activity {

  protected LoadingPopupDialog    loadingDialog;
  protected OfflineDialog         offlineDialog;


  private BaseActivity2ExitReceiver exitReceiver;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    loadingDialog = (LoadingPopupDialog) getLayoutInflater().inflate(R.layout.loading_popup, null);
    offlineDialog = (OfflineDialog) getLayoutInflater().inflate(R.layout.offline_dialog, null);

    exitReceiver = new BaseActivity2ExitReceiver();
    // Same action string BaseActivity listens for, so one broadcast closes activities of both
    // bases.
    IntentFilter exitFilter = new IntentFilter("com.gz.mylife.action.EXIT_WHOLE_APP");

    registerReceiver(exitReceiver, exitFilter);

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Must match the registerReceiver call in onCreate.
    unregisterReceiver(exitReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean returnValue;

    switch (item.getItemId()) {
      case android.R.id.home: // Click the return button
        finish();
        returnValue = true;
        break;

      default:
        returnValue = super.onOptionsItemSelected(item);
        break;
    }

    return returnValue;
  }

  class BaseActivity2ExitReceiver extends BroadcastReceiver {
    @Override
    public void onReceive ( Context context, Intent intent ) {
      finish();
    }
  }

}
