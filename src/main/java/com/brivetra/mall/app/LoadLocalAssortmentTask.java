/*
 * Reads every cached first-level category on a pool thread and posts the list to
 * AssortmentFragment's handler as WHAT_LIST_LOADED, where an empty result starts a network
 * request.
 */
package com.brivetra.mall.app;

import com.zl.smartmall.library.po.AssortFirstLevelInfo;
import com.zl.smartmall.library.storage.AssortFirstLevelDao;

import java.util.List;

class LoadLocalAssortmentTask implements Runnable {
    final AssortmentFragment fragment;

    LoadLocalAssortmentTask(AssortmentFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        List<AssortFirstLevelInfo> categorys = new AssortFirstLevelDao(fragment.getActivity()).findAll();
        fragment.handler.obtainMessage(AssortmentFragment.WHAT_LIST_LOADED, categorys).sendToTarget();
    }
}
