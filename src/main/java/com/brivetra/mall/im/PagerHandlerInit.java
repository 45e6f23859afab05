/*
 * Runs on the UI thread to create a ListPager's handler bound to the main looper.
 */
package com.brivetra.mall.im;

class PagerHandlerInit implements Runnable{
	final ListPager owner;

	PagerHandlerInit(ListPager listPager) {
		owner = listPager ;
	}

	@Override
	public void run() {
		owner.handler = new ListPager.PagerHandler(owner);
	}
	
}
