/*
 * Static helpers for the app's server calls: version check, feedback, daily check-in and base
 * configuration. Each first checks connectivity; when offline, three of them call the handler's
 * onNoNetwork and check-in just returns. The version-check and check-in calls copy the account
 * cookie store onto the shared ApiHttpClient before sending. Base configuration instead uses its
 * own AsyncHttpClient, built for that one request.
 */
package com.zl.smartmall.library.os;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.response.BaseUrlHandler;
import com.zl.smartmall.library.response.CheckVersionResponseHandler;
import com.zl.smartmall.library.response.SimpleOkHandler;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.PreferenceHelper;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkApi {

	private static final String tag = NetworkApi.class.getSimpleName();

	/**
	 * 检测版本
	 * 
	 * @param channel
	 *            渠道
	 */
	public static void checkVersion(Context context, String channel,
			CheckVersionResponseHandler responseHandler) {
		// When offline, onNoNetwork is the only callback and no request is made.
		if (!Tools.isNetworkAvailable(context)) {
			responseHandler.onNoNetwork();
			return;
		}

		String version = Tools.getVersionName(context);
		RequestParams params = new RequestParams();
		params.put("channel", channel);
		params.put("appver", version);

		// The version name sent is stored on the handler before the request starts, so it is
		// already set when any response callback runs.
		responseHandler.versionName = version;
		ApiHttpClient.getInstance().setCookieStore(
				AccountManager.getInstance().getCookieStore());
		ApiHttpClient.getInstance().get(
				UrlConfig.getPreloadVcUrl(context), params,
				responseHandler);
	}

	/**
	 * 提交反馈
	 * 
	 * @param content
	 *            反馈内容
	 * @param handler
	 *            回调结果接口
	 */
	public static void submitFeedback(Context context, String content,
			SimpleOkHandler handler) {

		if (!Tools.isNetworkAvailable(context)) {
			handler.onNoNetwork();
			return;
		}

		String url = UrlConfig.getFeedbackUrl(context);

		RequestParams params = new RequestParams();
		// Without a logged-in user, the uid is sent as the string 0.
		if (AccountManager.getInstance().getUserInfo() != null) {
			params.put("uid", AccountManager.getInstance().getUserInfo().getUid() + "");
		} else {
			params.put("uid", "0");
		}
		params.put("contents", content);

		// Device details are serialised into one JSON string parameter. A JSONException only
		// prints its trace, and any keys added before it are still sent.
		JSONObject device = new JSONObject();
		try {
			device.put("os", "android");
			device.put("version", Tools.getVersionName(context));
			device.put("versionCode", Tools.getVersionCode(context) + "");
			device.put("imei", Tools.getDeviceId(context));
			device.put("mac", Tools.getMacAddress(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("deviceinfo", device.toString());

		ApiHttpClient.getInstance().post(url, params, handler);
		CrashHandler.logDebug(tag, "url = " + url);
	}

	public static void checkInDaily(Context context) {
		if (!Tools.isNetworkAvailable(context)) {
			return;
		}
		// The default of 0 means a device that never checked in always passes the interval test.
		long lastCheckInTime = PreferenceHelper.getLong("check_in_time", 0L);
		// The interval is 86,400,000 ms. A check-in stored 23 hours ago gives 82,800,000, which is
		// not greater, so no request is made; the user must also be logged in.
		if (System.currentTimeMillis() - lastCheckInTime > 24 * 60 * 60 * 1000 && AccountManager.getInstance().getUserInfo() != null) {
			String url = UrlConfig.getCheckinUrl(context);
			ApiHttpClient.getInstance().setCookieStore(
					AccountManager.getInstance().getCookieStore());
			ApiHttpClient.getInstance().get(url, new CheckInHandler(context));
		}
	}

	public static void fetchBaseConfig(Context context, String marketId,
			String version, BaseUrlHandler handler) {

		if (!Tools.isNetworkAvailable(context)) {
			handler.onNoNetwork();
			return;
		}

		// marketId and version are appended to the query as given. URL encoding is turned off on
		// this client, so the string is sent exactly as built.
		String url = UrlConfig.server("http://api.example/") + "baseConfig3?marketid="
				+ marketId + "&os=android&version=" + version;
		AsyncHttpClient client = new AsyncHttpClient();
		client.setURLEncodingEnabled(false);
		// One retry with the library's default sleep, plus a 5000 ms timeout, keeps the wait short
		// when the server is slow or unreachable.
		client.setMaxRetriesAndTimeout(1, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);
		client.setTimeout(5000);
		client.get(url, handler);
	}
}
