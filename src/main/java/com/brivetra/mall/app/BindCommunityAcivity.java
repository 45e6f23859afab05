/*
 * Community binding screen whose back key must be pressed twice within five seconds, then
 * broadcasts the app-wide exit so every base activity finishes. Unbinding, or a result code of 201
 * from a started activity, returns to Plaza's first page, clearing activities above an existing
 * Plaza instead of stacking a new one.
 */
package com.brivetra.mall.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.brivetra.mall.R;

public class BindCommunityAcivity extends BaseActivity implements View.OnClickListener {

  private long lastBackPressTime;

  @Override
  protected void onCreate ( Bundle savedInstanceState ) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bindcommunity);

    showTitle("添加小区", false);
    // The base class turns the up arrow on; it is turned off here so back is the only way out.
    actionBar.setDisplayHomeAsUpEnabled(false);

    findViewById(R.id.btn_unbind).setOnClickListener(this);
    findViewById(R.id.btn_add).setOnClickListener(this);

  }

  @Override
  public boolean onKeyDown ( int keyCode, KeyEvent event ) {

    boolean returnValue = true;

    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        // lastBackPressTime starts at 0, so the first press always falls to the toast; a second
        // press 3000 ms later is under 5000 and exits.
        if ((System.currentTimeMillis() - lastBackPressTime) < 5000L) {
          sendBroadcast(new Intent("com.gz.mylife.action.EXIT_WHOLE_APP"));
          finish();
        }
        else { // Back again within 5 s to quit
          lastBackPressTime = System.currentTimeMillis();
          Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
        }
        break;
      default:
        returnValue = super.onKeyDown(keyCode, event);
        break;
    }

    return returnValue;

  }

  @Override
  public void onClick ( View view ) {
    switch (view.getId()) {
      case R.id.btn_unbind:
        Intent toPlaza = new Intent(getApplicationContext(), Plaza.class);
        // CLEAR_TOP with SINGLE_TOP reuses a Plaza already in the stack and closes everything
        // above it.
        toPlaza.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        toPlaza.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        toPlaza.putExtra("page_index", 0);
        // Only the unbind path adds this extra; the result-code path below does not.
        toPlaza.putExtra("unBind",true);
        startActivity(toPlaza);
        finish();
        break;
    }
  }

  @Override
  protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
    // Any request code is accepted; only result code 201 leads back to Plaza.
    if (resultCode == 201) {
      Intent toPlaza = new Intent(getApplicationContext(), Plaza.class);
      toPlaza.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      toPlaza.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      toPlaza.putExtra("page_index", 0);
      startActivity(toPlaza);
      finish();
    }
  }

}
