/*
 * Preloads the tab-bar icon images, one normal and one selected for each of five tabs, into local
 * storage. onStartCommand reads the URLs from the BaseUrlInfo extra and marks each one as not yet
 * downloaded, then startDownloads issues one GET per URL. Each successful download sets its flag,
 * and once every flag is set the service broadcasts a load-complete action carrying the
 * BaseUrlInfo and stops. An empty URL, no network, or any failed download stops the service
 * without a broadcast.
 */
package com.brivetra.mall.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.zl.smartmall.library.po.BaseUrlInfo;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 
 * FileName: DownImageService.java
 * 
 * Description: 默认5个Tab页图片预加载到本地
 * 
 */
public class DownImageService extends Service {
	/**
	 * Kept so that the completion broadcast can send the same info back.
	 */
	private BaseUrlInfo baseUrlInfo;
	private List urls;
	/**
	 * Maps each URL to its downloaded flag; identical URLs share one entry, so a single download
	 * of that URL marks it done.
	 */
	private Map downloadStatus;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	private void startDownloads() {
		for (int i = 0; i < urls.size(); i++) {
			// All URLs are checked before any download starts, so one empty URL cancels the whole
			// batch.
			if (TextUtils.isEmpty((String) urls.get(i))) {
				stopSelf();
				return;
			}
		}
		for (int j = 0; j < urls.size(); j++) {
			downloadImage((String) urls.get(j));
		}
	}

	private void downloadImage(String url) {
		CrashHandler.logDebug("service1", "downImage");
		if (!Tools.isNetworkAvailable(getApplicationContext())) {
			stopSelf();
			return;
		}
		ApiHttpClient.getInstance().get(url,new TabImageResponseHandler(getApplicationContext(), url));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CrashHandler.logDebug("service1", "onStartCommand");
		// The intent must carry a BaseUrlInfo under "info". A missing extra throws here; a null
		// intent (restart after the process was killed) stops the service.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		baseUrlInfo = intent.getParcelableExtra("info");
		urls = new ArrayList();
		downloadStatus = new HashMap();
		urls.add(baseUrlInfo.getNormal_main());
		urls.add(baseUrlInfo.getNormal_find());
		urls.add(baseUrlInfo.getNormal_join());
		urls.add(baseUrlInfo.getNormal_my());
		urls.add(baseUrlInfo.getNormal_shop());
		urls.add(baseUrlInfo.getSelected_find());
		urls.add(baseUrlInfo.getSelected_join());
		urls.add(baseUrlInfo.getSelected_main());
		urls.add(baseUrlInfo.getSelected_my());
		urls.add(baseUrlInfo.getSelected_shop());
		for (int i = 0; i < urls.size(); i++) {
			downloadStatus.put(urls.get(i), false);
		}
		startDownloads();
		return super.onStartCommand(intent, flags, startId);
	}

	private class TabImageResponseHandler extends FileAsyncHttpResponseHandler {
		private String url;

		public TabImageResponseHandler(Context pContext, String url) {
			// The file is named after the URL's last path segment, so a URL ending in
			// /tab/home.png is saved as home.png under TabImage; a URL with no '/' makes
			// substring(-1) throw.
			super(new File(Tools.getStorageDir(pContext, "/TabImage"), url
					.substring(url.lastIndexOf("/"))));
			this.url = url;
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, Throwable arg2, File arg3) {
			// The failed URL stays unflagged, so allDownloaded can no longer return true for this
			// batch.
			stopSelf();
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, File arg2) {
			downloadStatus.put(url, true);
			if (allDownloaded()) {
				Intent intent = new Intent(
						"com.zl.smartmall.library.action.ACTION_TAB_IAMGE_LOAD_OK");
				intent.putExtra("info", baseUrlInfo);
				sendBroadcast(intent);
				stopSelf();
			}
		}

		private boolean allDownloaded() {
			for (Iterator it = downloadStatus.entrySet().iterator(); it
					.hasNext();) {
				java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
				String key = (String) entry.getKey();
				if (!((Boolean) entry.getValue()).booleanValue())
					return false;
			}
			return true;
		}
	}
}
