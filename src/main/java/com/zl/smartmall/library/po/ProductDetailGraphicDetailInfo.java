package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品图文详情，一段一条：图片、标题、简介均可为空
 *
 */
public class ProductDetailGraphicDetailInfo {
	private String url;//图片地址
	private int width;//图片宽
	private int height;//图片高
	private String title;//标题
	private String intro;//简介

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	/**
	 * Reads details.extend_intros, one section per element in array order. Every key is
	 * optional, since the adapters hide an empty image, title or intro: "pic", "title" and
	 * "intro" default to "", "width" and "height" to 0. A null array gives an empty list.
	 */
	public static List parse(JSONArray array) throws JSONException {
		List details = new ArrayList();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			ProductDetailGraphicDetailInfo detail = new ProductDetailGraphicDetailInfo();
			detail.url = object.optString("pic");
			detail.width = object.optInt("width");
			detail.height = object.optInt("height");
			detail.title = object.optString("title");
			detail.intro = object.optString("intro");
			details.add(detail);
		}
		return details;
	}
}
