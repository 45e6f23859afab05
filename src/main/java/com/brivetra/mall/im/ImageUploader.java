/*
 * Uploads one image file and reports the outcome through an UploadCallback. upload checks the
 * network, copies the account's cookie store onto the shared HTTP client, sends the file as the
 * "image" form field and posts it to uploadUrl. UploadResponseHandler then turns the server's
 * replies into calls on the stored callback.
 */
package com.brivetra.mall.im;

import android.app.Activity;
import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

import java.io.File;
import java.io.FileNotFoundException;

public class ImageUploader {
	/**
	 * Starts as UrlConfig's album upload URL; setUploadUrl changes it only for later upload calls.
	 */
	private String uploadUrl;

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	Activity activity;
	UploadCallback callback;

	public ImageUploader(Activity context) {
		this.activity = context;
		uploadUrl = UrlConfig.getAlbumUploadUrl(context);
	}

	public void upload(File file, UploadCallback callback) {
		// Stored before the checks because UploadResponseHandler reads it once the request runs;
		// each new upload replaces it.
		this.callback = callback;

		if (!Tools.isNetworkAvailable((Context) activity)) {
			callback.onError(-1, "无法检测到可用网络");
			return;
		}

		ApiHttpClient.getInstance().setCookieStore(
				AccountManager.getInstance().getCookieStore());
		RequestParams params = new RequestParams();
		try {
			params.put("image", file);
		} catch (FileNotFoundException e) {
			callback.onError(0, "文件不存在");
			return;
		}

		ApiHttpClient.getInstance().post(uploadUrl, params,
				new UploadResponseHandler(this));

	}

	public interface UploadCallback {
		public void onStart();

		public void onError(int code, String msg);

		public void onSuccess(Photo photo);

	}
}
