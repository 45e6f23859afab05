/*
 * Confirms a quantity edit from a dialog by comparing cart.editingBuyNum with the item's stored
 * count. When they differ, it applies the new count in memory and repartitions. It then sends the
 * change to the server if a user is logged in, or else writes the item to the local store on the
 * thread pool. The dialog is dismissed whether or not anything changed.
 */
package com.brivetra.mall.app;

import android.app.Dialog;
import android.view.View;

import com.zl.smartmall.library.CartApi;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.po.ShoppingCartInfo;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.util.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CartQuantityListener implements View.OnClickListener {
    final FragmentShoppingCart2 cart;
    private final Dialog dialog;
    private final ShoppingCartInfo info;

    CartQuantityListener(FragmentShoppingCart2 cart, ShoppingCartInfo info, Dialog dialog) {
        this.cart = cart;
        this.info = info;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (cart.editingBuyNum != info.getBuyNum()) {
            // The server gets the difference, not the new total. Going from 3 to 5 sends num 2,
            // and going from 5 to 2 sends num -3.
            int diff = cart.editingBuyNum - info.getBuyNum();
            info.setBuyNum(cart.editingBuyNum);
            cart.partitionCartItems();
            if (AccountManager.getInstance().getUserInfo() != null) {
                // update remote
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                try {
                    object.put("act_id", info.getActId());
                    object.put("shop_id", info.getShopId());
                    object.put("product_id", info.getProductId());
                    object.put("num", diff);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(object);
                // The array always holds the single object put above, so this check always passes.
                if (array.length() > 0) {
                    String base64 = Tools.base64Encode(array.toString());
                    // The payload is the Base64 form of the JSON array. On success,
                    // CartUpdateCallback clears the local store and broadcasts a cart refresh.
                    CartApi.getInstance().updateGoods(base64, new CartUpdateCallback(cart, cart.getActivity()));
                }
            } else {
                // update local
                ThreadPoolManager.getInstance().execute(new LocalCartUpdateTask(this, info));
            }
        }
        dialog.dismiss();
    }
}
