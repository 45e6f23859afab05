package com.brivetra.mall.app;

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
        // Timestamp read by the handler's 10-minute staleness check.
        PreferenceHelper.putLong("fragmentassortmen_refresh_time", System
                .currentTimeMillis());
        AssortFirstLevelDao dao = new AssortFirstLevelDao(callback.fragment.getActivity());
        // Clearing before saving leaves the table holding exactly the newly loaded list.
        dao.clear();
        dao.saveAll(assortmentList);
    }
}
