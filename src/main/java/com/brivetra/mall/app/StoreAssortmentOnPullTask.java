/*
 * Persists categories from a silent PULL refresh on a pool thread with the same steps as the
 * first-load task: record the time, then replace the cached rows.
 */
package com.brivetra.mall.app;

import android.content.Context;

import com.zl.smartmall.library.storage.AssortFirstLevelDao;
import com.zl.smartmall.library.util.PreferenceHelper;

import java.util.List;

class StoreAssortmentOnPullTask implements Runnable {
    final AssortmentFragment.AssortmentCallback callback;
    private final List assortmentList;

    StoreAssortmentOnPullTask(AssortmentFragment.AssortmentCallback callback, List assortmentList) {
        this.callback = callback;
        this.assortmentList = assortmentList;
    }

    public void run() {
        // AssortmentHandler compares this timestamp with its ten-minute limit before starting
        // another pull.
        PreferenceHelper.putLong("fragmentassortmen_refresh_time", System
                .currentTimeMillis());
        // The fragment has no activity once the screen is gone, and then nothing is stored.
        Context context = callback.fragment.getActivity();
        if (context == null) {
            return;
        }
        AssortFirstLevelDao dao = new AssortFirstLevelDao(context);
        dao.clear();
        dao.saveAll(assortmentList);
    }
}
