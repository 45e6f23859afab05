/*
 * Receives invoice-type results for SetupInvoice. A loaded result puts the title into the invoice
 * head field and hands the types to addDetailOptions, unauthorized replies open the offline
 * dialog, and server messages are toasted.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.response.InvoiceTypeHandler;

import java.util.List;

class InvoiceCallback extends InvoiceTypeHandler {
    final SetupInvoice invoiceActivity;

    InvoiceCallback(SetupInvoice setupInvoice) {
        invoiceActivity = setupInvoice;
    }

    /**
     * Start, finish, failure, no network and empty results are not handled by this callback.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onUnauthorized() {
        // Only unauthorized replies get a response here; forbidden, code-four and other errors
        // leave the screen as it is.
        invoiceActivity.offlineDialog.show();
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onOtherError() {
        
    }

    @Override
    public void onForbidden() {

    }

    @Override
    public void onNoNetwork() {

    }

    @Override
    public void onInvoiceTypesLoaded(String title, List invoiceTypes) {
        invoiceActivity.invoiceHeadEdit.setText(title);
        invoiceActivity.addDetailOptions(invoiceTypes);
    }

    @Override
    public void onCodeFour() {
        
    }

    @Override
    public void onToast(String msg) {
        ToastUtil.show(invoiceActivity.getApplicationContext(), msg);
    }

}
