/*
 * Asks the server for the base config using the install channel and version name, then decides
 * what to show before Plaza. On success the listener stores the config globally, saves it on a
 * pool thread, hands it to the handler as message 0 and starts DownImageService with it. Any
 * failure falls back to the stored config, or to a one-second wait when none is stored. The skip
 * button and the handler share message 100 to leave at once, and onDestroy drops everything still
 * pending on the handler.
 */
package com.brivetra.mall.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivetra.mall.R;
import com.brivetra.mall.service.DownImageService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.os.NetworkApi;
import com.zl.smartmall.library.po.BaseUrlInfo;
import com.zl.smartmall.library.response.BaseUrlHandler;
import com.zl.smartmall.library.storage.BaseUrlDao;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

/**
 * Launcher: fetches the config from the server (or falls back to the stored one), shows the flash
 * advert when the config has one, then opens Plaza. Message 0 carries the config to show; message
 * 100 ends the advert.
 */
public class SplashScreen extends BaseActivity2 implements View.OnClickListener {

	ImageView adImage;
	Button skipButton;
	/**
	 * Set only in showAdvert, to the config that was last shown.
	 */
	BaseUrlInfo urlInfo;
	/**
	 * Created with the activity, so it uses the main looper; showAdvert and the immediate start of
	 * Plaza both run on it.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showAdvert((BaseUrlInfo) msg.obj);
			} else if (msg.what == 100) {
				// Runs StartPlazaRunnable at once on this thread rather than posting it.
				new StartPlazaRunnable(SplashScreen.this).run();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		adImage = (ImageView) findViewById(R.id.iv_splash_ad);
		skipButton = (Button) findViewById(R.id.btn_splash_skip);
		skipButton.setOnClickListener(this);
		NetworkApi.fetchBaseConfig(getApplicationContext(), Tools.getInstallChannel(this),
				Tools.getVersionName(this), new SplashLoadListener(this));
	}

	@Override
	public void onClick(View v) {
		// Dropping any queued message 100 first means repeated taps leave a single one in the
		// queue.
		handler.removeMessages(100);
		handler.sendEmptyMessage(100);
	}

	private void showAdvert(BaseUrlInfo info) {
		urlInfo = info;
		// The advert is shown only when adsflash is present and its adpic is non-empty; otherwise
		// Plaza opens after the fixed delay.
		if (info.getAdsflash() != null && !TextUtils.isEmpty(info.getAdsflash().getAdpic())) {
			ImageLoader.getInstance().displayImage(info.getAdsflash().getAdpic(), adImage,
					new SplashImageListener(this));
		} else {
			enterMainAfterDelay();
		}
	}

	/** Without a fresh config the stored one is shown, if there is one. */
	void loadStoredConfig() {
		// The stored config is read here only to see whether it exists; LoadBaseUrlRunnable reads
		// it again on a pool thread.
		if (new BaseUrlDao(getApplicationContext()).find() != null) {
			ThreadPoolManager.getInstance().execute(new LoadBaseUrlRunnable(this));
		} else {
			enterMainAfterDelay();
		}
	}

	void enterMainAfterDelay() {
		// Plaza opens 1000 ms later, unless the handler is cleared first in onDestroy.
		handler.postDelayed(new StartPlazaRunnable(this), 1000);
	}

	@Override
	protected void onDestroy() {
		// Removes pending messages 0 and 100 and the delayed StartPlazaRunnable, so Plaza is not
		// opened after this screen is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	static class SplashLoadListener extends BaseUrlHandler {
		final SplashScreen splashScreen;

		SplashLoadListener(SplashScreen splashScreen) {
			this.splashScreen = splashScreen;
		}

		@Override
		public void onBaseUrlLoaded(BaseUrlInfo baseUrlInfo) {
			// The fresh config is made global before it is saved or shown, so any code run after
			// this call sees it.
			UrlConfig.setBaseUrlInfo(baseUrlInfo);
			// Writing to storage is done on a pool thread.
			ThreadPoolManager.getInstance().execute(new SaveBaseUrlRunnable(this, baseUrlInfo));
			splashScreen.handler.obtainMessage(0, baseUrlInfo).sendToTarget();
			// The whole config goes to DownImageService as the extra info.
			splashScreen.startService(new Intent(splashScreen, DownImageService.class).putExtra("info", baseUrlInfo));
		}

		@Override
		public void onOtherError() {
			// Each of the four failure callbacks takes the same fallback, whatever the cause.
			splashScreen.loadStoredConfig();
		}

		@Override
		public void onForbidden() {
			splashScreen.loadStoredConfig();
		}

		@Override
		public void onUnauthorized() {
			splashScreen.loadStoredConfig();
		}

		@Override
		public void onNoNetwork() {
			splashScreen.loadStoredConfig();
		}

		@Override
		public void onToast(String toast) {
			// Uses the activity itself as the context, not the application context.
			Toast.makeText(splashScreen, toast, Toast.LENGTH_SHORT).show();
		}
	}
}
