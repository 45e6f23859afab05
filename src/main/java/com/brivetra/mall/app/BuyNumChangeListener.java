/*
 * Confirms the buy count picked in the cart's number dialog for one item. It compares the
 * fragment's currentNum, which BuyNumWheelListener keeps updated, with the item's stored count. If
 * the two differ, it writes the new count onto the item and pushes the change to the server or to
 * the local cart database. The dialog is dismissed in every case.
 */
package com.brivetra.mall.app;

import android.app.Dialog;
import android.view.View;

import com.zl.smartmall.library.CartApi;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.po.ShoppingCartInfo;
import com.zl.smartmall.library.util.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BuyNumChangeListener implements View.OnClickListener {

	final ShoppingCartFragment fragment;
	private final ShoppingCartInfo info;
	private final Dialog dialog;
	
	BuyNumChangeListener(ShoppingCartFragment fragment, ShoppingCartInfo info, Dialog dialog) {
		this.fragment = fragment;
		this.info = info;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (fragment.currentNum != info.getBuyNum()) {
			// Only the difference is sent: going from 2 to 5 sends num 3, and going from 5 to 2
			// sends -3.
			int num = fragment.currentNum - info.getBuyNum();
			// The item is updated before branching, so both the server path and the local path,
			// with its adapter refresh, see the new count.
			info.setBuyNum(fragment.currentNum);
			// logged-in users send the change to the server, guests update the local cart
			if (AccountManager.getInstance().getUserInfo() != null) {
				JSONArray array = new JSONArray();
				JSONObject obj = new JSONObject();
				try {
					obj.put("act_id", info.getActId());
					obj.put("shop_id", info.getShopId());
					obj.put("product_id", info.getProductId());
					obj.put("num", num);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				array.put(obj);
			
				if (array.length() > 0) {
					String goods = Tools.base64Encode(array.toString());
					fragment.loadingDialog.show();
					CartApi.getInstance().syncGoods(goods, fragment.syncCallback);
				}
			} else {
				// The database write runs on the pool, while the list and summary redraw at once
				// from the already updated item.
				ThreadPoolManager.getInstance().execute(new CartAddTask(this, info));
				fragment.cartAdapter.notifyDataSetChanged();
				fragment.updateSummary();
			}		
		}
		dialog.dismiss();

	}

}
