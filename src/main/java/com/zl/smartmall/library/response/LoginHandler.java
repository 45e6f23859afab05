/*
 * Handles the phone login reply: ret 0 parses the user from result, tags it with the phone login
 * platform, pulls the access_token cookie from the response headers and hands both to
 * onLoginSuccess. ret 3 goes to onLoginRejected, and any other code goes to onOtherError. The
 * unauthorized, forbidden and code-4 hooks are no-ops, and this switch never calls them.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.account.LoginPlatform;
import com.zl.smartmall.library.account.po.CookieInfo;
import com.zl.smartmall.library.account.po.UserInfo;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginHandler extends BaseResponseHandler {

	@Override
	public void onUnauthorized() {
	}

	@Override
	public void onForbidden() {
	}

	@Override
	public void onCodeFour() {
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			JSONObject object;
			switch (response.getInt("ret")) {
			case 0:
				object = response.getJSONObject("result");
				handleLoginResult(headers, object);
				break;
			case 1:
				onOtherError();
				break;
			case 3:
				onLoginRejected();
				break;
			default:
				onOtherError();
				break;
			}
			if (response.has("toast")
					&& !TextUtils.isEmpty(response.getString("toast"))) {
				onToast(response.optString("toast"));
			}
		} catch (JSONException e) {
			// Unlike most handlers, a JSON error here goes to onOtherError rather than onFailure.
			e.printStackTrace();
			onOtherError();
		}
	}

	/***
	 * 处理登录结果
	 * @param headers
	 * @param jsonObject
	 */
	private void handleLoginResult(Header[] headers, JSONObject jsonObject) {
		UserInfo userInfo = UserInfo.parse(jsonObject);
		if (userInfo != null) {
			// The platform is set to the phone value before the cookie is parsed, while uid and
			// login type come from the parsed user.
			userInfo.setLoginPlatform(LoginPlatform.PHONE.getValue());
			// CookieInfo.parse returns null when no access_token Set-Cookie is present, so this
			// path needs the login response to carry one.
			CookieInfo cookie = CookieInfo.parse(headers,
					userInfo.getUid(), userInfo.getLoginType());// 解析cookie信息

			String cookieValue = cookie.getCookieValue();
			if (!TextUtils.isEmpty(cookieValue)) {
				CookieStore cookieStore = new BasicCookieStore();
				BasicClientCookie my_session = new BasicClientCookie("Set-Cookie",
				        cookieValue);
				my_session.setVersion(0);
				my_session.setDomain("");
				my_session.setPath("/");
				cookieStore.addCookie(my_session);
			}
			onLoginSuccess(cookie, userInfo);
		} else
			onOtherError();
	}

	/***
	 * 登录成功
	 * @param cookie
	 * @param info
	 */
	public abstract void onLoginSuccess(CookieInfo cookie, UserInfo info);

	/***
	 * 登录被拒绝
	 */
	public abstract void onLoginRejected();
}
