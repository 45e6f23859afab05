/*
 * Interprets replies to SMS code requests, where the meaning of ret depends on the request type
 * set beforehand. Types 1 and 2 share one mapping and type 3 has another. Any other type,
 * including the default -1, produces no callback at all, and toasts are not handled.
 */
package com.zl.smartmall.library.response;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送短信验证码，返回结果集
 * 
 */
public abstract class PhoneCodeResponseHandler extends BaseResponseHandler {

	protected int type = -1;

	@Override
	public void onCodeFour() {
	}

	@Override
	public void onUnauthorized() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			switch (type) {
				case 1 :
				case 2 :
					int status = response.getInt("ret");
					switch (status) {
						case 0 :
							JSONObject obj = response.getJSONObject("result");
							String phone = obj.getString("phone");
							onPhoneCodeResult(phone, "");
							break;

						case 1 :
							onRetOne();
							break;
						case 3 :
							onRetThree();
							break;
						default :
							onOtherError();
							break;
					}
					break;

				case 3 :
					// Reuses the status variable declared in the case 1 branch. Its scope covers
					// the whole switch block, and this assignment gives it its value on the type 3
					// path.
					status = response.getInt("ret");
					switch (status) {
						case 0 :
							onPhoneCodeResult("", "");
							break;

						// For type 3, ret 3 is reported through onRetOne, not onRetThree.
						case 3 :
							onRetOne();
							break;
						default :
							onOtherError();
							break;
					}
					break;

				default :
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			onOtherError();
		}
	}

	/**
	 * 当发送成功时，返回结果集
	 * 
	 * @param phone
	 *            手机号码
	 * @param tel
	 *            另一个号码（当前总是为空）
	 */
	public abstract void onPhoneCodeResult(String phone, String tel);

	/**
	 * 当类型1、2返回ret = 1，或类型3返回ret = 3的时候
	 */
	public abstract void onRetOne();

	/**
	 * 当类型1、2返回ret = 3的时候
	 */
	public abstract void onRetThree();

	public void setType(int type) {
		this.type = type;
	}
}
