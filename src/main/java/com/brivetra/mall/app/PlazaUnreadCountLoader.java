package com.brivetra.mall.app;

import com.brivetra.mall.im.MessageSyncManager;

/**
 * Sums the unread messages of the stored chat sessions and asks the server for newer ones, then
 * has Plaza's handler refresh the badge (message 2).
 */
class PlazaUnreadCountLoader implements Runnable {
	final Plaza plaza;

	PlazaUnreadCountLoader(Plaza plaza) {
		this.plaza = plaza;
	}

	@Override
	public void run() {
		new MessageSyncManager(plaza.getApplicationContext()).fetchSessions();
		plaza.mainHandler.sendEmptyMessage(2);
	}
}
