/*
 * Shows the about-us layout under its title, set through the base class's showTitle.
 */
package com.brivetra.mall.app;

import android.os.Bundle;

import com.brivetra.mall.R;

public class AboutActivity extends BaseActivity {

  @Override
  protected void onCreate ( Bundle savedInstanceState ) {
    super.onCreate(savedInstanceState);

    showTitle("关于我们", false);
    setContentView(R.layout.activity_about);

  }

}
