/*
 * Reports the outcome of an order-list request to MyOrders, updating its loading cover, list
 * footer and pull-to-refresh header for each result. A successful load replaces the list on a pull
 * and appends to it otherwise. A page size of 10 decides whether scroll paging stays on.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.response.LoadType;
import com.zl.smartmall.library.response.OrderListHandler;

import java.util.List;

class OrdersLoadCallback extends OrderListHandler {


    final MyOrders orders;

    OrdersLoadCallback(MyOrders orders, LoadType loadType) {

        super(loadType);
        this.orders = orders;
    }

    @Override
    public void onForbidden() {


        orders.loadingCover.onRefreshFailed();
        orders.footerView.onRefreshFailed();

        // The header is failed only while a pull refresh is running, so a failed load-more leaves
        // it alone.
        if (orders.ordersListView.isRefreshing()) {

            orders.ordersListView.getLoadingLayoutProxy().refreshFailed();
        }

        ToastUtil.show(orders.getApplicationContext(), "无效操作");
    }

    @Override
    public void onOtherError() {


        orders.loadingCover.onRefreshFailed();
        orders.footerView.onRefreshFailed();

        if (orders.ordersListView.isRefreshing()) {

            orders.ordersListView.getLoadingLayoutProxy().refreshFailed();
        }
    }

    @Override
    public void onUnauthorized() {

        // Shows the offline dialog and puts the offline message on the cover instead of a plain
        // failure.
        orders.offlineDialog.show();

        orders.loadingCover.onRefreshFailed("你已处于离线状态");


        if (orders.ordersListView.isRefreshing()) {

            orders.ordersListView.getLoadingLayoutProxy().refreshFailed();
        }
    }

    @Override
    public void onNoNetwork() {


        if (orders.ordersListView.isRefreshing()) {

            orders.ordersListView.getLoadingLayoutProxy().refreshFailed();
        }

        orders.footerView.onRefreshFailed();

        orders.loadingCover.onRefreshFailed("无法检测到可用网络");
    }

    /**
     * Treated as the end of the data: the header and footer complete, scroll paging is removed and
     * the cover shows the all-shown message.
     */
    @Override
    public void onCodeFour() {


        if (orders.ordersListView.isRefreshing()) {

            orders.ordersListView.getLoadingLayoutProxy().refreshSuccess();
        }

        orders.footerView.onRefreshComplete();

        orders.ordersListView.setOnScrollListener(null);

        orders.loadingCover.onRefreshFailed("已显示全部内容");
    }

    @Override
    public void onOrdersLoaded(List order) {


        // A pull refresh replaces the current orders; any other load type appends to them.
        if (getLoadMode() == LoadType.PULL) {

            orders.orders.clear();
        }

        orders.orders.addAll(order);
        orders.adapter.notifyDataSetChanged();


        // A page shorter than 10 is taken as the last one. With 7 items the footer completes and
        // paging stops. With 10 the footer stays ready and listens to scrolling to fetch the next
        // page.
        if (order.size() < 10) {

            orders.footerView.onRefreshComplete();
            orders.ordersListView.setOnScrollListener(null);
        } else {
            orders.footerView.onRefreshSuccess();
            orders.ordersListView.setOnScrollListener(orders.footerView);
        }


        if (orders.ordersListView.isRefreshing()) {

            orders.ordersListView.getLoadingLayoutProxy().refreshSuccess();
        }

        // This runs after the list is filled, so the cover is cleared only once rows exist.
        orders.loadingCover.onRefreshSuccess();
    }

    @Override
    public void onToast(String toast) {

        ToastUtil.show(orders.getApplicationContext(), toast);
    }
}
