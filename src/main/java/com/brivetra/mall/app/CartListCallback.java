/*
 * Receives the result of a cart-list request and updates the FragmentShoppingCart2 views it holds.
 * Each failure callback marks the loading cover as failed, and all but onUnauthorized also show
 * the failure on a running pull-to-refresh and end it after a delay. Success callbacks hide the
 * not-logged-in and empty layouts, replace cart.cartItems, then call partitionCartItems.
 */
package com.brivetra.mall.app;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.response.CartListHandler;
import com.zl.smartmall.library.po.ShoppingCartInfo;

import java.util.List;

class CartListCallback extends CartListHandler {
    final FragmentShoppingCart2 cart;
    CartListCallback(FragmentShoppingCart2 cart, Context context) {
        super(context);
        this.cart = cart;
    }

    @Override
    public void onForbidden() {
        cart.loadingCover.onRefreshFailed();
        if (cart.refreshScrollView.isRefreshing()) {
            cart.refreshScrollView.getLoadingLayoutProxy().refreshFailed();
            scheduleRefreshComplete();
        }
        ToastUtil.show(cart.getActivity(), "无效操作");
    }

    @Override
    public void onOtherError() {
        cart.loadingCover.onRefreshFailed();
        if (cart.refreshScrollView.isRefreshing()) {
            cart.refreshScrollView.getLoadingLayoutProxy().refreshFailed();
            scheduleRefreshComplete();
        }
    }

    @Override
    public void onUnauthorized() {
        cart.loadingCover.onRefreshFailed();
    }

    @Override
    public void onNoNetwork() {
        if (cart.refreshScrollView.isRefreshing()) {
            cart.refreshScrollView.getLoadingLayoutProxy().refreshFailed();
            scheduleRefreshComplete();
        }
        cart.loadingCover.onRefreshFailed("无法检测到可用网络");
    }

    /**
     * Treated as a successful load with no items: the list is emptied before partitionCartItems
     * runs.
     */
    @Override
    public void onCodeFour() {
        cart.unloginLayout.setVisibility(View.GONE);
        cart.noDataLayout.setVisibility(View.GONE);
        cart.loadingCover.onRefreshSuccess();
        if (cart.refreshScrollView.isRefreshing()) {
            cart.refreshScrollView.getLoadingLayoutProxy().refreshSuccess();
            scheduleRefreshComplete();
        }
        cart.cartItems.clear();
        cart.partitionCartItems();
    }

    @Override
    public void onCartLoaded(List cartlist) {
        // Carries selection across a reload by matching product id only, not shop. For example, if
        // the old list has product 7 selected, every new entry with product 7 comes in selected.
        // Old entries that are not selected never clear a selection.
        if (cart.cartItems.size() > 0) {
            for (int i = 0; i < cartlist.size(); i++) {
                ShoppingCartInfo item1 = (ShoppingCartInfo) cartlist.get(i);
                for (int j = 0; j < cart.cartItems.size(); j++) {
                    ShoppingCartInfo item2 = (ShoppingCartInfo) cart.cartItems.get(j);
                    if (item2.getProductId() == item1.getProductId() && item2.isSeleted()) {
                        item1.setSeleted(true);
                    }
                }
            }
        }
        // Selects only the first entry matching both the stored product and shop id, then clears
        // the flag so later reloads do not select it again. If nothing matches, the flag stays set
        // for the next load.
        if (cart.immediateFlag) {
            for (int i = 0; i < cartlist.size(); i++) {
                ShoppingCartInfo item1 = (ShoppingCartInfo) cartlist.get(i);
                if (item1.getProductId() == cart.immediateProductId && item1.getShopId() == cart.immediateShopId) {
                    item1.setSeleted(true);
                    cart.immediateFlag = false;
                    break;
                }
            }
        }
        // The old list is replaced only here, because the selection loop above still reads it.
        cart.cartItems.clear();
        cart.cartItems.addAll(cartlist);
        cart.unloginLayout.setVisibility(View.GONE);
        cart.noDataLayout.setVisibility(View.GONE);
        cart.loadingCover.onRefreshSuccess();
        if (cart.refreshScrollView.isRefreshing()) {
            cart.refreshScrollView.getLoadingLayoutProxy().refreshSuccess();
            scheduleRefreshComplete();
        }
        cart.partitionCartItems();
    }

    /**
     * The Handler binds to the calling thread's looper. The one-second delay keeps the success or
     * failure label visible before RefreshCompleteTask ends the refresh.
     */
    private void scheduleRefreshComplete() {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new RefreshCompleteTask(this), 1000);
    }

    @Override
    public void onToast(String msg) {
        ToastUtil.show(cart.getActivity(), msg);
    }
}
