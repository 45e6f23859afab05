package com.brivetra.mall.app;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.response.ReturnApplyHandler;

/**
 * Reply to submitting the return/exchange. Success returns result 106 to the caller. A failure
 * resets the picture upload state, so the next submit uploads every picture again.
 */
class ApplyExchangeListener extends ReturnApplyHandler {

	final ApplyExchange exchange;

	ApplyExchangeListener(ApplyExchange exchange) {
		this.exchange = exchange;
	}

	@Override
	public void onReturnApplied() {
		ToastUtil.show(exchange.getApplicationContext(), "申请已提交");
		exchange.setResult(106);
		exchange.finish();
	}

	@Override
	public void onOtherError() {
		ToastUtil.show(exchange, "申请失败, 请重试");
		resetPictures();
	}

	@Override
	public void onForbidden() {
		ToastUtil.show(exchange, "无效操作");
		resetPictures();
	}

	@Override
	public void onUnauthorized() {
		exchange.offlineDialog.show();
		resetPictures();
	}

	@Override
	public void onNoNetwork() {
		ToastUtil.show(exchange, "无法检测到可用网络");
		resetPictures();
	}

	@Override
	public void onToast(String message) {
		ToastUtil.show(exchange.getApplicationContext(), message);
	}

	private void resetPictures() {
		exchange.pictureIndex = 0;
		exchange.pictureNames.setLength(0);
	}
}
