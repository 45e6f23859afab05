/*
 * Reads every locally stored cart item on a worker thread and posts the list to the fragment's
 * handler as message 1.
 */
package com.brivetra.mall.app;

import android.os.Message;

import com.zl.smartmall.library.po.ShoppingCartInfo;
import com.zl.smartmall.library.storage.ShoppingCartDao;

import java.util.List;

class LoadCartTask implements Runnable {

	final ShoppingCartFragment fragment;
	
	LoadCartTask(ShoppingCartFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		ShoppingCartDao cartDao = new ShoppingCartDao(fragment.getActivity());
		List<ShoppingCartInfo> infoList = cartDao.findAll();
		Message msg = fragment.handler.obtainMessage(1, infoList);
		msg.sendToTarget();
	}

}
