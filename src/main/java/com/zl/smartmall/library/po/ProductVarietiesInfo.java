package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品可选规格，每个规格对应一个商品
 *
 */
public class ProductVarietiesInfo {
	private int productId;//该规格的商品id
	private String name;//规格名称

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Reads the detail's "patterns" array, one variety per element in array order. "product_id"
	 * and "name" are required; a null array gives an empty list.
	 */
	public static List parse(JSONArray array) throws JSONException {
		List varieties = new ArrayList();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			ProductVarietiesInfo variety = new ProductVarietiesInfo();
			variety.productId = object.getInt("product_id");
			variety.name = object.getString("name");
			varieties.add(variety);
		}
		return varieties;
	}
}
