/*
 * Response handler for saving an address: it does nothing on finish and shows onFailure messages
 * as a short Toast in the owning MallApi's context.
 */
package com.zl.smartmall.library;

import android.widget.Toast;

import com.zl.smartmall.library.response.EditAddressHandler;

class SaveAddressHandler extends EditAddressHandler {

	SaveAddressHandler(MallApi mallApi) {
		this.owner = mallApi;
	}
	
	final MallApi owner;

	@Override
	public void onFinish() {
	}

	@Override
	public void onFailure(String msg) {
		Toast.makeText(owner.context, msg, Toast.LENGTH_SHORT).show();
	}
}
