package com.brivetra.mall.app;

import com.zl.smartmall.library.util.CrashHandler;

/**
 * Redraws both adapters every 1000 ms by reposting owner.loadRunnable. It keeps running until
 * that runnable is removed from owner.handler.
 */
class DiscountBrandedRefreshRunnable implements Runnable {
	final FragmentMallDiscountBrandedProducts owner;

	DiscountBrandedRefreshRunnable(FragmentMallDiscountBrandedProducts products) {
		this.owner = products;
	}

	@Override
	public void run() {
        owner.gridAdapter.notifyDataSetChanged();
        owner.listAdapter.notifyDataSetChanged();
        owner.handler.postDelayed(owner.loadRunnable, 1000);
        CrashHandler.logDebug("runnable", "runnalb is run");
    }
}
