/*
 * Parses a page of product evaluations. On ret 0 it reads "comments" under "result", converts it
 * with ProductEvaluationInfo.parse and delivers the list to onEvaluationsLoaded. Other statuses
 * reach the shared error callbacks, a non-empty "toast" follows, and any JSONException becomes
 * onFailure.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.po.ProductEvaluationInfo;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zl.smartmall.library.util.CrashHandler;

public abstract class ProductEvaluationHandler extends BaseResponseHandler {

	private static final String TAG = ProductEvaluationHandler.class
			.getSimpleName();

	/**
	 * The load mode goes to the base class, which keeps it as state; this handler's own parsing
	 * does not branch on it.
	 */
	public ProductEvaluationHandler(LoadType loadMode) {
		super(loadMode);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(TAG, "商品评价详情服务器status = " + status);
			CrashHandler.logDebug(TAG, "商品评价详情服务器msg = " + msg);
			switch (status) {
			case 0:
				// Both "result" and its "comments" array are required. If either is missing,
				// onEvaluationsLoaded is not called and onFailure runs.
				JSONObject result = response.getJSONObject("result");
				JSONArray comments = result.getJSONArray("comments");
				List<ProductEvaluationInfo> evaluations = ProductEvaluationInfo
						.parse(comments, false);
				onEvaluationsLoaded(evaluations);
				break;
			case 4:
				onCodeFour();
				break;
			case 401:
				onUnauthorized();
				break;
			case 403:
				onForbidden();
				break;
			default:
				onOtherError();
				break;
			}

			if (response.has("toast")) {
				String toast = response.getString("toast");
				if (!TextUtils.isEmpty(toast)) {
					onToast(response.optString("toast"));
				}
			}
		} catch (JSONException e) {
			onFailure(statusCode, headers, e, new JSONObject());
		}
	}

	public abstract void onEvaluationsLoaded(List<ProductEvaluationInfo> evaluations);

}
