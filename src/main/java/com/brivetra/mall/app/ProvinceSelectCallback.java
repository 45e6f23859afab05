/*
 * Forwards a province chosen in ProvinceExpandableAdapter to
 * NewAddressActivity2.onProvinceSelected, so the adapter needs only this listener and not the
 * activity.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.adapter.ProvinceExpandableAdapter;
import com.zl.smartmall.library.po.ProvinceInfo;

class ProvinceSelectCallback implements ProvinceExpandableAdapter.ProvinceSelectListener {

    final NewAddressActivity2 activity;

    ProvinceSelectCallback(NewAddressActivity2 newAddressActivity2) {

        activity = newAddressActivity2;
    }

    @Override
    public void onProvinceSelected(ProvinceInfo provinceInfo) {


        activity.onProvinceSelected(provinceInfo);
    }
}
