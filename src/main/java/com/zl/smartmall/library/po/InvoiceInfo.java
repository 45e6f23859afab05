/*
 * Holds a customer's invoice choice and fills it from one JSON object.
 */
package com.zl.smartmall.library.po;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceInfo {
	private int invoiceType; //发票类型
	private String invoiceHead; //发票抬头
	private String invoiceTypeName;//发票内容
	
	public int getInvoiceType() {
		return invoiceType;
	}
	public void setInvoiceType(int invoiceType) {
		this.invoiceType = invoiceType;
	}
	public String getInvoiceHead() {
		return invoiceHead;
	}
	public void setInvoiceHead(String invoiceHead) {
		this.invoiceHead = invoiceHead;
	}
	public String getInvoiceTypeName() {
		return invoiceTypeName;
	}
	public void setInvoiceTypeName(String invoiceTypeName) {
		this.invoiceTypeName = invoiceTypeName;
	}
	/**
	 * Returns null for null or empty input; both keys are required otherwise. invoiceType is never
	 * set here and stays 0 unless setInvoiceType is called.
	 */
	public static InvoiceInfo parse(JSONObject object) throws JSONException{
		InvoiceInfo returnValue = null;
		if (object != null && object.length() > 0) {
			returnValue = new InvoiceInfo();
			returnValue.invoiceHead = object.getString("invoice_name");
			// The JSON field "invoice_type" holds text and goes to invoiceTypeName, not to the int
			// invoiceType.
			returnValue.invoiceTypeName = object.getString("invoice_type");
		}
		
		return returnValue;
	}
}
