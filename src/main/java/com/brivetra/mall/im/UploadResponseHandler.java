/*
 * Adapts the shared image-upload response handler to one ImageUploader. Start, generic failures
 * and success go to the uploader's callback; forbidden replies and server messages are shown as
 * toasts.
 */
package com.brivetra.mall.im;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.response.ImageUploadResponseHandler;

class UploadResponseHandler extends ImageUploadResponseHandler {

	final ImageUploader uploader;

	UploadResponseHandler(ImageUploader imageUploader) {
		super();
		this.uploader = imageUploader;
	}

	@Override
	public void onStart() {
		uploader.callback.onStart();
	}

	@Override
	public void onUnauthorized() {

	}

	@Override
	public void onForbidden() {
		// Only a toast is shown; the callback receives no onError in this case.
		ToastUtil.showToast(uploader.activity, "无效操作");
	}

	@Override
	public void onOtherError() {
		uploader.callback.onError(-1, "操作失败, 请重试");
	}

	@Override
	public void onNoNetwork() {

	}

	@Override
	public void onImageUploaded(String imgUrl,int width,int height) {
		// The photo is credited to the currently logged-in user, with the URL and size that the
		// server returned.
		Photo p = new Photo();
		p.setUid(AccountManager.getInstance().getUserInfo().getUid());
		p.setUrl(imgUrl);
		p.setWidth(width);
		p.setHeight(height);
		
		uploader.callback.onSuccess(p);
	}

	@Override
	public void onToast(String msg) {
		ToastUtil.showToast(uploader.activity, msg);
	}

}
