/*
 * Base for activities that use the support action bar. onCreate locks portrait, installs a
 * centered custom title view, inflates loading and offline dialog views, and registers a receiver
 * that finishes the activity on the app-wide exit broadcast; onDestroy unregisters it. Plaza is
 * set apart, with no up button and a white title; all others get an up button and a grey title.
 * Subclasses must call super.onCreate before showTitle, since titleView is only set there.
 */
package com.brivetra.mall.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.widget.LoadingPopupDialog;
import com.brivetra.mall.widget.OfflineDialog;
import com.zl.smartmall.library.util.Tools;

/**
 * 所有Activity继承此类
 */
public class BaseActivity extends ActionBarActivity {

  protected LoadingPopupDialog    loadingDialog;
  protected OfflineDialog         offlineDialog;

  protected ActionBar             actionBar;
  protected TextView              titleView;

  private BaseActivityExitReceiver exitReceiver;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    actionBar = getSupportActionBar();

    // Exact class comparison, so a subclass of Plaza would take the first branch.
    if (getClass() != Plaza.class) {
      actionBar.setHomeButtonEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setDisplayUseLogoEnabled(true);
    }
    else {
      actionBar.setHomeButtonEnabled(false);
      actionBar.setDisplayHomeAsUpEnabled(false);
    }
    // The built-in title is hidden; text shows only through titleView.
    actionBar.setDisplayShowTitleEnabled(false);
    actionBar.setIcon((Drawable) null);
    actionBar.setIcon(R.color.transparent);

    // Setting the title
    View titleLayout = getLayoutInflater().inflate(R.layout.action_bar, null);
    titleView = (TextView) titleLayout.findViewById(R.id.tv_actionbar_title);
    // Wrap-content width with center gravity keeps the title centered in the bar.
    actionBar.setCustomView(titleLayout, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
        ActionBar.LayoutParams.MATCH_PARENT,
        Gravity.CENTER));
    actionBar.setDisplayShowCustomEnabled(true);

    if (getClass() != Plaza.class) {
      titleView.setTextColor(getResources().getColor(R.color.RGB_666666));
    }
    else {
      titleView.setTextColor(getResources().getColor(R.color.white));
    }

    // Both dialog views are inflated without a parent, ready for subclasses to show.
    loadingDialog = (LoadingPopupDialog) getLayoutInflater().inflate(R.layout.loading_popup, null);
    offlineDialog = (OfflineDialog) getLayoutInflater().inflate(R.layout.offline_dialog, null);

    exitReceiver = new BaseActivityExitReceiver();
    IntentFilter exitFilter = new IntentFilter("com.gz.mylife.action.EXIT_WHOLE_APP");

    // Registered per activity, so one exit broadcast finishes every open instance that has not
    // been destroyed yet.
    registerReceiver(exitReceiver, exitFilter);

  }

  @Override
  protected void onDestroy() {

    super.onDestroy();
    // Pairs with the registration in onCreate; without it the receiver would outlive the activity.
    unregisterReceiver(exitReceiver);

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean returnValue;

    switch (item.getItemId()) {
      // The up arrow just finishes the activity instead of navigating to a declared parent.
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

  public void showTitle(String text, boolean fullScreen) {

    // Full-screen titles keep whatever padding they already had; otherwise a 3 dp left pad is set.
    if (!fullScreen) titleView.setPadding(Tools.dpToPx(getApplicationContext(), 3.0F), 0, 0, 0);
    titleView.setText(text);
  }

  class BaseActivityExitReceiver extends BroadcastReceiver {
    @Override
    public void onReceive ( Context context, Intent intent ) {
      finish();
    }
  }



}
