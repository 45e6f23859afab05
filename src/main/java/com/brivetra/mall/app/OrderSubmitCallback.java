/*
 * Handles the result of submitting the order from OrderConfirmation. On success it opens either
 * the split-orders screen or the single order's detail, updates the stored cart count, starts
 * SynchroCouponService, notifies observers of event 1, sets result 100 and finishes. Failures show
 * the order dialog, the offline dialog or a toast, and onFinish closes the loading popup.
 */
package com.brivetra.mall.app;

import android.content.Intent;

import com.brivetra.mall.service.SynchroCouponService;
import com.brivetra.mall.util.ObserverRegistry;
import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.po.OrderConfirmationSplitInfo;
import com.zl.smartmall.library.response.OrderSubmitHandler;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.PreferenceHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class OrderSubmitCallback extends OrderSubmitHandler {

    final OrderConfirmation confirmation;

    OrderSubmitCallback(OrderConfirmation conf) {
        confirmation = conf;
    }

    @Override
    public void onForbidden() {
        // The dialog is shown with whatever message it already holds; only the toast is specific
        // to this case.
        confirmation.orderDialog.show();
        ToastUtil.show(confirmation.getApplicationContext(),
                "无效操作");
    }

    @Override
    public void onOtherError() {
        confirmation.orderDialog.setMessage("订单提交失败");
        confirmation.orderDialog.show();
    }

    @Override
    public void onUnauthorized() {
        confirmation.offlineDialog.show();
    }

    @Override
    public void onNoNetwork() {
        ToastUtil.show(confirmation.getApplicationContext(),
                "无法检测到可用网络");
    }

    @Override
    public void onOrderSubmitted(String sn,
                                 List splitOrders) {
        try {
            // More than one split order opens OrderConfirmationSplit with the list encoded as a
            // JSON string. Zero or one opens OrderDetail by sn with startMyOrder set.
            if (splitOrders.size() > 1) {
                Intent intent = new Intent(
                        confirmation.getApplicationContext(),
                        OrderConfirmationSplit.class);
                intent.putExtra("orders",
                        OrderConfirmationSplitInfo.encode(splitOrders)
                                .toString());
                confirmation.startActivity(intent);
            } else {
                Intent intent = new Intent(
                        confirmation.getApplicationContext(),
                        OrderDetail.class);
                intent.putExtra("sn", sn);
                intent.putExtra("startMyOrder", true);
                confirmation.startActivity(intent);
            }

            //update shopping cart num
            PreferenceHelper.putInt(
                    "shopping_cart_num",
                    PreferenceHelper.getInt("shopping_cart_num", 0)
                            - new JSONArray(confirmation.getIntent()
                            .getStringExtra("orderInfo"))
                            .length());
            // By this point the stored cart count has dropped by the length of the orderInfo JSON
            // array this screen was started with; a count of 7 and a three-item array give 4.
            confirmation.startService(new Intent(confirmation
                    .getApplicationContext(),
                    SynchroCouponService.class));
            ObserverRegistry.getInstance().notifyEvent(1);
            confirmation.setResult(100);
            confirmation.finish();
        } catch (JSONException e) {
            CrashHandler.printException(e);
        }
    }

    @Override
    public void onOrderSubmitFailed(String error) {
        confirmation.orderDialog.setMessage(error);
        confirmation.orderDialog.show();
    }

    @Override
    public void onFinish() {
        confirmation.loadingPopup.dismiss();
    }

    @Override
    public void onToast(String toast) {
        ToastUtil.show(confirmation.getApplicationContext(), toast);
    }

}
