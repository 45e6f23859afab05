/*
 * Handles the base URL response. On ret 0 it parses result into a BaseUrlInfo, stamps it with the
 * time read from the HTTP Date header and passes it to onBaseUrlLoaded. Other ret values and JSON
 * errors go to onOtherError, and a non-empty toast is forwarded afterwards.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.po.BaseUrlInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseUrlHandler extends BaseResponseHandler {

	@Override
	public void onForbidden() {

	}

	@Override
	public void onUnauthorized() {

	}

	@Override
	public void onCodeFour() {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			switch (response.getInt("ret")) {
			case 0:// 操作成功
				long timeStamp = parseServerTime(headers);
				BaseUrlInfo baseUrlInfo = BaseUrlInfo.parse(response.getJSONObject("result"));
				// A header that is missing or fails to parse still reaches onBaseUrlLoaded, as a
				// service time of 0.
				baseUrlInfo.setService_time(timeStamp);
				onBaseUrlLoaded(baseUrlInfo);
				break;
			default:// 操作失败
				onOtherError();
				break;
			}

			if (response.has("toast") && !TextUtils.isEmpty(response.getString("toast"))) {
				onToast(response.optString("toast"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			onOtherError();
		}
	}

	// reads the server time from the "Date" response header, 0 if absent or unparsable
	private long parseServerTime(Header[] headers) {
		long time = 0;
		// Every header is checked and the name match is case-sensitive. If several headers are
		// named exactly Date, the last one that parses sets the result.
		for (int i = 0; i < headers.length; i++) {
			if (headers[i].getName().equals("Date")) {
				String serverTime = headers[i].getValue();
				// Expects an RFC 1123 style value ending in GMT. Locale.US keeps the English day
				// and month names parseable on devices set to other locales.
				SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
				try {
					time = format.parse(serverTime).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		return time;
	}

	public abstract void onBaseUrlLoaded(BaseUrlInfo baseUrlInfo);

}
