package com.zl.smartmall.library.response;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Reply to an address edit: ret 0 is a success and needs nothing more; any other ret, or a failed
 * request, hands the server's msg (or the error's message) to onFailure.
 */
public abstract class EditAddressHandler extends JsonHttpResponseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		if (response.optInt("ret", -1) != 0) {
			onFailure(response.optString("msg"));
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		onFailure(String.valueOf(throwable.getMessage()));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		onFailure(String.valueOf(throwable.getMessage()));
	}

	public abstract void onFailure(String msg);
}
