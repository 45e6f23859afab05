/*
 * Response handler for address deletion: it ignores the data and forbidden callbacks and shows
 * onToast messages as a short Toast in the owning MallApi's context.
 */
package com.zl.smartmall.library;

import android.widget.Toast;

import com.zl.smartmall.library.response.SimpleActionHandler;

class DeleteAddressHandler extends SimpleActionHandler {

    final MallApi owner;
    DeleteAddressHandler(MallApi mallApi) {
        this.owner = mallApi;
    }

    @Override
    public void onData() {

    }

    @Override
    public void onForbidden() {

    }

	@Override
	public void onToast(String msg) {
        Toast.makeText(owner.context, msg, Toast.LENGTH_SHORT).show();
	}
}
