/*
 * Singleton facade for payment requests keyed by an sn value. After init, each method checks
 * connectivity and reports onNoNetwork when offline. Otherwise it sends a GET carrying sn, with
 * the account cookies, to the Alipay sign URL or the WeChat pay URL, and the handler receives the
 * result.
 */
package com.zl.smartmall.library;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.response.AlipayResponseHandler;
import com.zl.smartmall.library.response.WechatPayResponseHandler;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SnQueryApi {
	private static final String TAG = SnQueryApi.class.getSimpleName();

	private Context context;

	private SnQueryApi(Context context) {
		this.context = context;
	}

	private static SnQueryApi instance;
	private static Lock lock = new ReentrantLock();

	/**
	 * Returns null until init has run.
	 */
	public static SnQueryApi getInstance() {
		return instance;
	}

	/**
	 * The null check is repeated under the lock so one instance is created; later Contexts are
	 * ignored.
	 */
	public static void init(Context context){
		if (instance == null) {
			lock.lock();
			try {
				if (instance == null) {
					instance = new SnQueryApi(context);
				}
			}
			finally {
				lock.unlock();
			}
		}
	}

	public void fetchAlipaySign(String sn, AlipayResponseHandler handler) {
		if (!Tools.isNetworkAvailable(context)) {
			handler.onNoNetwork();
		} else {
			RequestParams params = new RequestParams();
			// sn is sent as given; null or empty values are not checked here.
			params.put("sn", sn);

			ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
			String url = UrlConfig.getAlipaySignUrl(context);
			ApiHttpClient.getInstance().get(url, params, handler);
		}
	}

	/**
	 * Same flow as fetchAlipaySign, but against the WeChat pay URL.
	 */
	public void fetchWechatPayInfo(String sn, WechatPayResponseHandler handler) {
		if (!Tools.isNetworkAvailable(context)) {
			handler.onNoNetwork();
		} else {
			RequestParams params = new RequestParams();
			params.put("sn", sn);

			ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
			String url = UrlConfig.getWeixinPayUrl(context);
			ApiHttpClient.getInstance().get(url, params, handler);
		}
	}
}
