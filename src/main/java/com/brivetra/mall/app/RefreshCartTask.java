package com.brivetra.mall.app;

import android.os.Message;

import com.zl.smartmall.library.po.ShoppingCartInfo;
import com.zl.smartmall.library.storage.ShoppingCartDao;

import java.util.List;

/**
 * Reads the local cart off the UI thread and posts it as message 0, which the handler tells apart
 * from a load.
 */
class RefreshCartTask implements Runnable {

	final ShoppingCartFragment fragment;
	
	RefreshCartTask(ShoppingCartFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		ShoppingCartDao cartDao = new ShoppingCartDao(fragment.getActivity());
		List<ShoppingCartInfo> infoList = cartDao.findAll();
		Message msg = fragment.handler.obtainMessage(0, infoList);
		msg.sendToTarget();
	}

}
