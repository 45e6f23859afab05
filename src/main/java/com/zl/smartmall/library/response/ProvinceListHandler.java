/*
 * Turns a region list response into ProvinceInfo objects for onListLoaded. The caller sets type
 * and pid through the setters before the response arrives. Both values are stamped onto every
 * entry, and type also decides which JSON keys each entry must carry. Codes 4, 401 and 403 go to
 * their hooks, other codes and JSON errors go to onOtherError, and a non-empty toast is forwarded.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.po.ProvinceInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProvinceListHandler extends BaseResponseHandler {
	/**
	 * Defaults to 0 when setType is never called, so entries then must carry HOT, level1name and
	 * Pyinsort.
	 */
	private int type;
	private int pid;

	public void setType(int type) {
		this.type = type;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			switch (response.getInt("ret")) {
			case 0:// 操作成功
				List<ProvinceInfo> provinces = new ArrayList<ProvinceInfo>();
				JSONArray jsonArray = response.getJSONArray("result");
				try {
					for (int i = 0; i < jsonArray.length(); i++) {
						ProvinceInfo provinceInfo = new ProvinceInfo();
						JSONObject object = jsonArray.getJSONObject(i);
						provinceInfo.setName(object.getString("name"));
						provinceInfo.setCityId(object.getInt("id"));

						// only type 0 entries carry the extra fields
						if (type == 0) {
							provinceInfo.setHot(object.getString("HOT"));
							provinceInfo.setLevelName(object.getString("level1name"));
							provinceInfo.setPyinsort(object.getString("Pyinsort"));
						}

						provinceInfo.setType(type);
						provinceInfo.setPid(pid);

						provinces.add(provinceInfo);
					}
					onListLoaded(provinces);
				} catch (JSONException e) {
					e.printStackTrace();
					onOtherError();
				}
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
			e.printStackTrace();
			onOtherError();
		}
	}

	public abstract void onListLoaded(List<ProvinceInfo> provinces);
}
