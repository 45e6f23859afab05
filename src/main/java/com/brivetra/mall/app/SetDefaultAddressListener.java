/*
 * Makes the chosen delivery address the default when its dialog button is clicked. The first
 * address in the manager's list marked default is unmarked and saved by SaveAddressTask, the
 * chosen one is marked and saved by PersistAddressTask, both on the shared thread pool, and the
 * list adapter is refreshed. The address is also passed to MallApi as the consignee, and unless
 * the manager's type is 1 it is returned to the caller.
 */
package com.brivetra.mall.app;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zl.smartmall.library.MallApi;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.po.ConsigneeInfo;
import com.zl.smartmall.library.po.DeliveryAddress;

import org.json.JSONException;

class SetDefaultAddressListener implements android.view.View.OnClickListener {
    private final DeliveryAddress address;
    private final Dialog dialog;
    final DeliveryAddressManager manager;

    SetDefaultAddressListener(DeliveryAddressManager manager, DeliveryAddress address, Dialog dialog) {
        this.manager = manager;
        this.address = address;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        DeliveryAddress deliveryaddress;
        for (int i = 0; i < manager.addresses.size(); i++) {
            deliveryaddress = (DeliveryAddress) manager.addresses.get(i);
            if (deliveryaddress.getIsDefaultAddress() == 1) {
                deliveryaddress.setIsDefaultAddress(0);
                ThreadPoolManager.getInstance().execute(new SaveAddressTask(this, deliveryaddress));
                // The loop stops at the first default it finds, so at most one other address is
                // unmarked per click.
                break;
            }
        }
        address.setIsDefaultAddress(1);
        ThreadPoolManager.getInstance().execute(new PersistAddressTask(this, address));
        manager.adapter.notifyDataSetChanged();

        ConsigneeInfo consigneeinfo = new ConsigneeInfo();
        consigneeinfo.setNation("中国");
        consigneeinfo.setProvince(address.getProvince());
        consigneeinfo.setCity(address.getCity());
        consigneeinfo.setDistrict(address.getDistrict());
        consigneeinfo.setAddress(address.getAddress());
        consigneeinfo.setPostCode("");
        consigneeinfo.setPhone(address.getPhone());
        consigneeinfo.setReceiver(address.getReceiver());
        consigneeinfo.setIsSelected(address.getIsDefaultAddress());
        consigneeinfo.setAddressId(address.getAddressId());
        // The full address joins nation, province, city, district and street with no separators
        // between them.
        StringBuilder stringbuilder = (new StringBuilder(String.valueOf(consigneeinfo.getNation()))).append(consigneeinfo.getProvince()).append(consigneeinfo.getCity())
                .append(consigneeinfo.getDistrict()).append(consigneeinfo.getAddress());
        consigneeinfo.setFullAddress(stringbuilder.toString());
        MallApi.getInstance().saveConsignee(consigneeinfo);
        try {
            // Result code 105 carries address.buildJson() under "consignee"; if buildJson throws,
            // the activity stays open, yet the dialog still closes below.
            if (manager.type != 1) {
                Intent intent = new Intent();
                intent.putExtra("consignee", address.buildJson());
                manager.setResult(105, intent);
                manager.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dialog.dismiss();
    }
}
