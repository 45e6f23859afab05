/*
 * Chat screen activity that hosts a single SessionFragment in R.id.fragment_container and stays
 * registered with MessageChannel under key 102 from onCreate until onDestroy. It records from an
 * intent extra whether it was opened from a notification; while that value is nonzero, leaving
 * through the home button or the back key starts Plaza before finishing. update is empty, so
 * notifications on that key change nothing here.
 */
package com.brivetra.mall.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.brivetra.mall.R;
import com.brivetra.mall.app.BaseActivity;
import com.brivetra.mall.app.Plaza;
import com.brivetra.mall.util.BitmapUtil;
import com.brivetra.mall.widget.OfflineDialog;
import com.zl.smartmall.library.util.CrashHandler;

import java.util.Observable;
import java.util.Observer;

/**
 * 聊天记录界面
 * 
 */
public class Session extends BaseActivity implements Observer {

	@SuppressWarnings("unused")
	private int tabIndex;
	/**
	 * A new instance is made with every activity, but it is only attached when there is no saved
	 * state.
	 */
	private SessionFragment chatFragment = new SessionFragment();

	public OfflineDialog offlineDialog23;

	private int fromNotification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutInflater().inflate(R.layout.dynamic, null));
		MessageChannel.getInstance().addObserver(102, this);
		Log.i("Dynamic", "Dynamic --> onCreate");

		// After recreation the fragment manager restores the fragment it had, so adding again here
		// would place a second copy in the container.
		if (savedInstanceState == null) {
			tabIndex = getIntent().getIntExtra("tab_index", 0);
			Log.i("Dynamic", "Dynamic --> savedInstanceState 不为空, mTabIndex:"
					+ tabIndex);
			FragmentTransaction fragmentTransaction = beginFragmentTransaction();
			fragmentTransaction.add(R.id.fragment_container, chatFragment);
			fragmentTransaction.commit();
		}

		offlineDialog23 = (OfflineDialog) getLayoutInflater().inflate(
				R.layout.offline_dialog, null);

		showTitle("聊天", false);

		// A missing extra reads as 0, meaning the screen was not opened from a notification.
		fromNotification = getIntent().getIntExtra("key.from.notificaiton", 0);
		CrashHandler.logDebug("Dynamic", "Dynamic oncreate");
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			if (fromNotification != 0) {
				Intent intent = new Intent(this.getApplicationContext(),
						Plaza.class);
				startActivity(intent);
			}
			this.finish();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	public FragmentTransaction beginFragmentTransaction() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		return fragmentTransaction;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance does not rerun onCreate, so the flag is refreshed from the new intent;
		// getIntent still returns the old one.
		fromNotification = intent.getIntExtra("key.from.notificaiton", 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// From a notification the key is consumed after starting Plaza; otherwise the activity
			// finishes and the event still goes to the superclass.
			if (fromNotification != 0) {
				startActivity(new Intent(this.getApplicationContext(),
						Plaza.class));
				this.finish();
				return true;
			}
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must use the same key 102 as the registration in onCreate.
		MessageChannel.getInstance().removeObserver(102, this);
		BitmapUtil.release(findViewById(R.id.layout_frame));
	}

	@Override
	public void update(Observable observable, Object data) {

	}

	/**
	 * Consumes every touch that reaches the activity unhandled by its views.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
