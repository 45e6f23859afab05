/*
 * Reads the server's reply to an image upload and reports the stored image address with its width
 * and height. ret 4 is absorbed by an empty onCodeFour that subclasses may override. 401, 403 and
 * other codes use the shared hooks.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片返回的结果
 * 
 */
public abstract class ImageUploadResponseHandler extends BaseResponseHandler {
	private static final String TAG = ImageUploadResponseHandler.class.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(TAG, "图片上传服务器status = " + status);
			CrashHandler.logDebug(TAG, "图片上传服务器msg = " + msg);
			switch (status) {
				case 0 :
					// All three fields are required. If any is missing, the JSONException sends
					// the reply to onFailure and onImageUploaded is not called.
					JSONObject obj = response.getJSONObject("result");
					String image = obj.getString("image");
					int width = obj.getInt("width");
					int height = obj.getInt("height");
					onImageUploaded(image, width, height);
					break;
				case 4 :
					onCodeFour();
					break;
				case 401 :
					onUnauthorized();
					break;
				case 403 :
					onForbidden();
					break;
				default :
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

	/**
	 * Left empty, so ret 4 produces no callback beyond a possible toast unless a subclass
	 * overrides it.
	 */
	@Override
	public void onCodeFour() {
	}

	/**
	 * 当图片上传成功的时候
	 * @param imageUrl 图片地址
	 * @param width 图片宽度
	 * @param height 图片高度
	 */
	public abstract void onImageUploaded(String imageUrl, int width, int height);
}
