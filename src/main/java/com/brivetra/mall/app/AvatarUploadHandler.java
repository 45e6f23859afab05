/*
 * Handles the server reply to an avatar upload made from PersonalCenterFragment. On ret 0 it
 * removes the returned face URL from the image loader's caches, stores it on the user record and
 * shows the picked image in the fragment's face view. It reads imagePath and faceImage from the
 * fragment, so both must be set before the reply arrives. A nonzero ret changes nothing, and
 * failure only runs the superclass handling.
 */
package com.brivetra.mall.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivetra.mall.im.UrlConverter;
import com.brivetra.mall.util.BitmapUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.account.dao.UserDao;
import com.zl.smartmall.library.account.po.UserInfo;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Tools;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class AvatarUploadHandler extends JsonHttpResponseHandler {
	final PersonalCenterFragment fragment;
	
	AvatarUploadHandler(PersonalCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,

			JSONObject response) {
		try {
			// A missing ret, msg, result or face key throws JSONException, which the catch below
			// only logs, so no cache, record or view is touched.
			int ret = response.getInt("ret");
			String msg = response.getString("msg");
			if (ret == 0) {
				JSONObject obj = response.getJSONObject("result");
				String face = obj.getString("face");
				// Images are cached under the URL string used to load them, so both the raw and
				// the formatted form are evicted; a stale entry under either key could still show
				// the old avatar.
				MemoryCacheUtils.removeFromCache(face, ImageLoader.getInstance().getMemoryCache());
				DiskCacheUtils.removeFromCache(face, ImageLoader.getInstance().getDiskCache());
				String formattedFace = UrlConverter.formatUrl(face);
				MemoryCacheUtils.removeFromCache(formattedFace, ImageLoader.getInstance().getMemoryCache());
				DiskCacheUtils.removeFromCache(formattedFace, ImageLoader.getInstance().getDiskCache());

				UserInfo info = AccountManager.getInstance().getUserInfo();
				info.setFace(face);
				UserDao userDao = new UserDao(fragment.getActivity());
				// The local user record is updated before refreshUserInfo(true) runs, so the
				// refresh starts from the new face value.
				userDao.update(info);
				AccountManager.getInstance().refreshUserInfo(true);
				// The view shows the locally picked file, scaled with BitmapUtil, rather than
				// downloading the new face URL.
				Bitmap bitmap = BitmapFactory.decodeFile(fragment.imagePath);
				bitmap = BitmapUtil.scaleBitmap(bitmap, Tools.dpToPx(fragment.getActivity(), 360.0F));
				fragment.faceImage.setImageBitmap(bitmap);
			}
		} catch (JSONException e) {
			CrashHandler.logDebug(fragment.TAG, e.getMessage() + "  ;json解析失败");
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String

			responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
	}

	@Override
	public void onFinish() {

	}
}
