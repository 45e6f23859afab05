/*
 * Hides a conversation on the server and tracks the hides that the server has not yet confirmed.
 * Each pmid is first appended to a comma-separated preference string. Then a GET request goes to
 * the hide-session URL. The response handler removes that pmid from the string only when the
 * server answers with ret 0. All reads and writes of the preference lock on the class, so
 * concurrent uploads and responses cannot overwrite each other's edits.
 */
package com.brivetra.mall.im;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.PreferenceHelper;
import com.zl.smartmall.library.util.UrlConfig;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HidePmidUploader {
	private Context context;
	private static HidePmidUploader sInstance;

	public HidePmidUploader(Context context) {
		super();
		this.context = context;
	}

	/**
	 * The context passed on the first call is kept by the shared instance and used for every later
	 * upload.
	 */
	public static HidePmidUploader getInstance(Context context) {
		if (sInstance == null) {
			synchronized (HidePmidUploader.class) {
				if (sInstance == null) {
					synchronized (HidePmidUploader.class) {
						sInstance = new HidePmidUploader(context);
					}
				}
			}
			return sInstance;
		} else {
			return sInstance;
		}
	}

	/**
	 * The pmid is stored before the request is sent, so a failed request leaves it recorded. The
	 * request is sent even when the pmid was already stored.
	 */
	public void uploadHiddenPmid(int pmid) {
		synchronized (HidePmidUploader.class) {
			String pmidsStr = PreferenceHelper.getString(
					"key_upload_hide_pim", "");
			if (!pmidsStr.contains("" + pmid)) {
				// An empty list becomes the bare pmid; otherwise the pmid is appended after a
				// comma, so "5" plus 7 becomes "5,7".
				if(TextUtils.isEmpty(pmidsStr)){
					pmidsStr =pmid+ "";
				}else{
					pmidsStr = pmidsStr + "," + pmid;
				}
				PreferenceHelper.putString("key_upload_hide_pim", pmidsStr);
				CrashHandler.logDebug("uploadpmid", "before:" + pmidsStr);
			}
		}
		String hideSession = UrlConfig.getHideSessionUrl(context);
		// Copies the account's cookies onto the shared client so the request carries the logged-in
		// session.
		ApiHttpClient.getInstance().setCookieStore(
				AccountManager.getInstance().getCookieStore());
		// The pmid is sent as a query parameter, for example base URL plus "?pmid=7".
		String url = String.format(hideSession + "?pmid=%s", pmid + "");
		ApiHttpClient.getInstance().get(url,
				new HidePmidResponseHandler(pmid));
	}

	public class HidePmidResponseHandler extends JsonHttpResponseHandler {

		private int pmid;

		public HidePmidResponseHandler(int pmid) {
			this.pmid = pmid;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				int ret = response.getInt("ret");
				// Only ret 0 clears the entry. Other ret values, a JSON error or an HTTP failure
				// leave the pmid stored.
				if (ret == 0) {
					synchronized (HidePmidUploader.class) {
						String pmidsStr = PreferenceHelper.getString(
								"key_upload_hide_pim", "");
						// Removal drops the entry that equals pmid as a whole. For
						// example, "5,7" with pmid 7 becomes "5".
						String padded = "," + pmidsStr + ",";
						if (padded.contains("," + pmid + ",")) {
							padded = padded.replace("," + pmid + ",", ",");
							// Strips the padding commas again. Math.max keeps the end index at
							// least 1, so ",7," becomes "," and yields an empty string.
							pmidsStr = padded.substring(1, Math.max(1, padded.length() - 1));
						}
						PreferenceHelper
								.putString("key_upload_hide_pim", pmidsStr);
						CrashHandler.logDebug("uploadpmid", "success:"
								+ pmidsStr);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

	}
}
