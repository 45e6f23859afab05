/*
 * Decodes the invoice-type reply: on ret 0 it reads result.invoice_info for a title and
 * result.invoice_type for the type list, and passes both to onInvoiceTypesLoaded. Other codes go
 * to the inherited callbacks, followed by an optional toast.
 */
package com.zl.smartmall.library.response;

import android.text.TextUtils;

import com.zl.smartmall.library.po.InvoiceTypeInfo;
import com.zl.smartmall.library.util.CrashHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 发票类型服务器响应处理
 * 
 */
public abstract class InvoiceTypeHandler extends BaseResponseHandler {

	private static final String logTag = InvoiceTypeHandler.class
			.getSimpleName();

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			int status = response.getInt("ret");
			String msg = response.getString("msg");
			CrashHandler.logDebug(logTag, "获取发票类型服务器status = " + status);
			CrashHandler.logDebug(logTag, "获取发票类型服务器msg = " + msg);
			switch (status) {
			case 0:
				JSONObject result = response.getJSONObject("result");
				JSONObject invoiceJson = result.getJSONObject("invoice_info");
				// The title stays "" when invoice_info is an empty object: {} gives "", while
				// {"invoice_top":"X"} gives "X".
				String topTitle = "";
				if (invoiceJson != null && invoiceJson.length() > 0) {
					topTitle = invoiceJson.getString("invoice_top");
				}
				// Both invoice_info and invoice_type must be present; if either is missing, the
				// call throws and sends the reply to onFailure.
				JSONArray invoiceTypes = result.getJSONArray("invoice_type");
				onInvoiceTypesLoaded(topTitle,
						InvoiceTypeInfo.parse(invoiceTypes));
				break;
			case 4:
				onCodeFour();
				break;
			case 401:
				onUnauthorized();
				break;
			case 403:
				onForbidden();
				break;
			default:
				onOtherError();
				break;
			}
			if (response.has("toast")
					&& !TextUtils.isEmpty(response.getString("toast"))) {
				onToast(response.optString("toast"));
			}
		} catch (JSONException e) {
			onFailure(statusCode, headers, e, new JSONObject());
		}
	}

	/***
	 * 发票类型加载成功
	 * 
	 * @param invoiceTop
	 * @param invoiceTypes
	 */
	public abstract void onInvoiceTypesLoaded(String invoiceTop,
			List invoiceTypes);
}
