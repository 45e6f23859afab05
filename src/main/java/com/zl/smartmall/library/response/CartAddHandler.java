/*
 * Parses the server's reply to adding a product to the cart and routes it to one subclass
 * callback. onSuccess reads the required "ret" and "msg" fields, dispatches on "ret", then passes
 * any non-empty "toast" to onToast. A missing or mistyped field anywhere turns the whole reply
 * into onFailure with an empty JSON body.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.zl.smartmall.library.util.CrashHandler;

/**
 * 添加商品到购物车应答
 * 
 */
public abstract class CartAddHandler extends BaseResponseHandler {
	private static final String TAG = CartAddHandler.class.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(TAG, "添加商品到购物车服务器status = " + status);
			CrashHandler.logDebug(TAG, "添加商品到购物车服务器msg = " + msg);
			switch (status) {
			case 0:
				// On ret 0 all five integer fields of "result" must be present. If one is missing,
				// onAddedToCart is not called and the toast step is skipped, because the exception
				// jumps straight to onFailure.
				JSONObject result = response.getJSONObject("result");
				onAddedToCart(result.getInt("act_id"), result.getInt("shop_id"),
						result.getInt("product_id"), result.getInt("buy_num"),
						result.getInt("total_num"));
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

			// Runs after every status branch, so a toast reaches the caller alongside success and
			// error callbacks alike.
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

	/**
	 * 已添加到购物车
	 */
	public abstract void onAddedToCart(int actId, int shopId, int productId,
			int buyNum, int totalNum);

	/*
	 * 用户未登录
	 */
	public abstract void onNotLoggedIn();

}
