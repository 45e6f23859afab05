/*
 * Applies a delivery-address list response to the DeliveryAddressManager screen, choosing each
 * reaction by the inherited loadMode. In PULL mode the error and result callbacks end the
 * pull-to-refresh indicator as failed or successful; in FIRST mode only a loaded list is shown. A
 * loaded list replaces the manager's addresses and is then saved on a pool thread.
 */
package com.brivetra.mall.app;

import android.widget.Toast;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.response.DeliveryAddressListHandler;

import java.util.List;

class AddressRefreshListener extends DeliveryAddressListHandler {

	final DeliveryAddressManager addressManager;

	AddressRefreshListener(DeliveryAddressManager addressManager) {
		this.addressManager = addressManager;
	}

	@Override
	public void onOtherError() {

		// Only a pull refresh has an indicator to stop; other modes ignore this error.
		switch (loadMode) {
		case PULL:
			addressManager.listView.getLoadingLayoutProxy().refreshFailed();
			break;
		}
	}

	@Override
	public void onUnauthorized() {

		switch (loadMode) {
		case PULL:
			addressManager.listView.getLoadingLayoutProxy().refreshFailed();
			break;
		}
	}

	@Override
	public void onNoNetwork() {

		switch (loadMode) {
		case PULL:
			addressManager.listView.getLoadingLayoutProxy().refreshFailed();
			Toast.makeText(addressManager.getApplicationContext(), "无法检测到可用网络", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onCodeFour() {

		switch (loadMode) {
		case PULL:
			addressManager.addresses.clear();
			addressManager.adapter.notifyDataSetChanged();
			addressManager.listView.getLoadingLayoutProxy().refreshSuccess();
			break;
		}
	}

	@Override
	public void onListLoaded(List list) {

		switch (loadMode) {
		case PULL:
			replaceAddresses(list);
			addressManager.listView.getLoadingLayoutProxy().refreshSuccess();
			break;
		case FIRST:
			replaceAddresses(list);
			break;
		}
	}

	/**
	 * Clears before adding so the list holds only the new entries, then stores the same list in
	 * the background through SaveAddressListTask.
	 */
	private void replaceAddresses(List list) {
		addressManager.addresses.clear();
		addressManager.addresses.addAll(list);
		addressManager.adapter.notifyDataSetChanged();

		ThreadPoolManager.getInstance().execute(new SaveAddressListTask(this, list));
	}

	/**
	 * Unlike the other failures, this one ends the refresh as failed whatever the loadMode.
	 */
	@Override
	public void onForbidden() {
		ToastUtil.show(addressManager.getApplicationContext(), "无效操作");
		addressManager.listView.getLoadingLayoutProxy().refreshFailed();
	}

	@Override
	public void onToast(String msg) {
		ToastUtil.show(addressManager.getApplicationContext(), msg);
	}

}
