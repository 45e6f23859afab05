/*
 * Decodes the favorites list reply: on ret 0 it parses result.list and calls onCollectionsLoaded
 * only when the list has entries, treating an empty list like ret 4 by calling onCodeFour. Other
 * codes go to the inherited callbacks, and a non-empty toast follows.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.po.ProductCollectionInfo;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 获取商品收藏列表服务器响应响应处理
 * 
 */
public abstract class ProductCollectionListHandler extends BaseResponseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			JSONObject object;
			JSONArray jsonArray;
			List collections;// 返回的收藏列表

			// Unlike most handlers, this one reads no msg and logs nothing, so a reply without msg
			// is still handled.
			switch (response.getInt("ret")) {
			case 0:
				object = response.getJSONObject("result");
				jsonArray = object.getJSONArray("list");
				collections = ProductCollectionInfo.parseArray(jsonArray);
				if (collections.size() > 0)// 有收藏信息
					onCollectionsLoaded(collections);
				else
					onCodeFour();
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
			if (response.has("toast")
					&& !TextUtils.isEmpty(response.getString("toast"))) {
				onToast(response.optString("toast"));
			}
		} catch (JSONException e) {
			// JSON errors are reported through onOtherError here, not onFailure.
			e.printStackTrace();
			onOtherError();
		}
	}

	/***
	 * 收藏列表加载成功
	 * 
	 * @param collections
	 */
	public abstract void onCollectionsLoaded(List collections);
}
