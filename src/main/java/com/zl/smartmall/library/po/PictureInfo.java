/*
 * Turns a JSON array of picture entries into a list of beans that hold a width, a height and an
 * image address.
 */
package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PictureInfo {

	private int width;
	private int height;
	private String url;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public static List parse(JSONArray jsonArray) throws JSONException {

		List pictureInfoList = new ArrayList();
		for (int i = 0; pictureInfoList != null && i < jsonArray.length(); i++) {
			PictureInfo pictureInfo = new PictureInfo();
			pictureInfo
					.setHeight(jsonArray.getJSONObject(i).getInt("height"));
			pictureInfo.setWidth(jsonArray.getJSONObject(i).getInt("width"));
			// The address comes from "url" when present, otherwise from "pic". With neither key
			// url stays null, but a missing height or width throws.
			if (jsonArray.getJSONObject(i).has("url")) {
				pictureInfo.setUrl(jsonArray.getJSONObject(i).getString("url"));
			} else if (jsonArray.getJSONObject(i).has("pic")) {
				pictureInfo.setUrl(jsonArray.getJSONObject(i).getString("pic"));
			}
			// One bean per array element, kept in array order.
			pictureInfoList.add(pictureInfo);
		}

		return pictureInfoList;
	}

}
