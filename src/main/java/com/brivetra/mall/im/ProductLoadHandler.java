/*
 * Handles the reply to a product lookup for one chat message. On ret 0 it copies the product's
 * title, ids, picture, size and price into the pair's message and calls onLoadSuccess. On any
 * other ret, a JSON error or a transport failure it calls onLoadFailed. Both callbacks get back
 * the pair and tag passed to the constructor, so one subclass can tell requests apart.
 */
package com.brivetra.mall.im;

import com.zl.smartmall.library.response.BaseResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProductLoadHandler extends BaseResponseHandler{
	private MessageSessionPair listener;
	private int requestTag;
	public ProductLoadHandler(MessageSessionPair msg,int tag){
		listener = msg;
		requestTag = tag;
	}
	/**
	 * These hooks report nothing to subclasses; only onFailure, a nonzero ret and JSON errors reach onLoadFailed.
	 */
	@Override
	public void onUnauthorized() {
		
	}

	@Override
	public void onCodeFour() {
		
	}
	
	@Override
	public void onOtherError() {
		
	}
	@Override
	public void onNoNetwork() {
		
	}
	@Override
	public void onSuccess(int arg0, Header[] headers, JSONObject arg1) {
		try {
			int ret = arg1.getInt("ret");
			// ret 0 is success. Any other value calls onLoadFailed.
			switch (ret) {
			case 0:
				//success
				JSONObject result = arg1.getJSONObject("result");
				// Every field is read before any setter runs, so a missing field throws before the
				// message is changed, and the catch reports failure.
				String product_title = result.getString("title");
				int product_id = result.getInt("product_id"); 
				int shop_id = result.getInt("shop_id");
				String product_pic = result.getString("title_pic");
				int width = result.getInt("width");
				int height = result.getInt("height");
				double sale_price = result.getDouble("sale_price");
				listener.message.setProductTitle(product_title);
				listener.message.setProductId(product_id);
				listener.message.setShopId(shop_id);
				listener.message.setPicture(product_pic);
				listener.message.setProductPrice(sale_price);
				listener.message.setWidth(width);
				listener.message.setHeight(height);
				onLoadSuccess(listener,requestTag);
				break;
			default:
				onLoadFailed(listener,requestTag);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			onLoadFailed(listener,requestTag);
		}
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		// The base class handles the failure first, then the subclass is told.
		super.onFailure(statusCode,headers, throwable, errorResponse);
		onLoadFailed(listener,requestTag);
	}
	
	public abstract void onLoadSuccess(MessageSessionPair msg,int tag);
	public abstract void onLoadFailed(MessageSessionPair msg,int tag);
}
