/*
 * Uploads the chosen return pictures one at a time, then submits the exchange. Each success
 * appends "url,width,height|" to exchange.pictureNames, advances pictureIndex and uploads the next
 * path with this same callback; after the last one it calls submitExchange.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.response.ReturnImageUploadHandler;

class ApplyExchangeCallback extends ReturnImageUploadHandler {
	
	final ApplyExchange exchange;

	ApplyExchangeCallback(ApplyExchange exchange) {
		this.exchange = exchange;
	}

	@Override
	public void onOtherError() {
		ToastUtil.show(exchange, "申请失败, 请重试");
        // Reset so a later attempt starts uploading again from the first picture.
        exchange.pictureIndex = 0;
	}

	@Override
	public void onUnauthorized() {
	}

	@Override
	public void onNoNetwork() {
        ToastUtil.show(exchange, "无法检测到可用网络");
	}

	@Override
	public void onReturnImageUploaded(int width, int height, String url) {
        exchange.pictureNames.append(url + "," + width + "," + height + "|");
        exchange.pictureIndex++;
        // With 3 paths the uploads run at indexes 0, 1 and 2; after the third success the index is
        // 3 and the exchange is submitted.
        if (exchange.pictureIndex < exchange.picturePaths.size()) {
    		MallApi2.getInstance().uploadImage((String) exchange.picturePaths.get(exchange.pictureIndex), this);
        } else {
        	exchange.submitExchange();
        }
	}

	@Override
	public void onForbidden() {
        ToastUtil.show(exchange, "无效操作");
        exchange.pictureIndex = 0;
	}

	@Override
	public void onToast(String message) {
        ToastUtil.show(exchange.getApplicationContext(), message);
	}

}
