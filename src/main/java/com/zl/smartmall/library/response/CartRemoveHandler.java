/*
 * Handles the response to removing goods from the cart. It logs ret and msg, maps ret 0 to
 * onListLoaded and ret 4, 401 and 403 to their hooks, and sends every other ret to onOtherError.
 * It then forwards a non-empty toast.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.zl.smartmall.library.util.CrashHandler;

public abstract class CartRemoveHandler extends BaseResponseHandler {
private static final String TAG = CartRemoveHandler.class.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			// msg is required. If it is missing, the JSONException sends the response to onFailure
			// and no status hook runs.
			String message = response.getString("msg");

			CrashHandler.logDebug(TAG, "购物车删除商品服务器status = " + status);
			CrashHandler.logDebug(TAG, "购物车删除商品服务器msg = " + message);

			switch (status) {
			case 0:// 操作成功
				// The list passed is always empty, and onListLoaded does nothing unless a subclass
				// overrides it.
				onListLoaded(new ArrayList());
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
			default:// 操作失败
				onOtherError();
				break;
			}
			
			if (response.has("toast") && !TextUtils.isEmpty(response.getString("toast"))) {
				onToast(response.optString("toast"));
			}

		} catch (JSONException e) {
			onFailure(statusCode, headers, e, new JSONObject());
		}
	}
	
	public void onListLoaded(List entitys) {
		
	}

	@Override
	public void onCodeFour() {
		
	}

	@Override
	public void onOtherError() {
		
	}

	@Override
	public void onUnauthorized() {
		
	}

	@Override
	public void onNoNetwork() {
		
	}

	
}
