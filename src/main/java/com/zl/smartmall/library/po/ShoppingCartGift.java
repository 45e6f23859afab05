package com.zl.smartmall.library.po;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A gift attached to a cart item. Parcelled into the gift screen under "product_gifts".
 */
public class ShoppingCartGift implements Parcelable {

	private int product_id;// 赠品id
	private String title;// 标题
	private String pic;// 图片
	private int selected;// 是否已选择 1选中

	public static final Parcelable.Creator<ShoppingCartGift> CREATOR = new Parcelable.Creator<ShoppingCartGift>() {

		@Override
		public ShoppingCartGift createFromParcel(Parcel in) {
			return new ShoppingCartGift(in);
		}

		@Override
		public ShoppingCartGift[] newArray(int size) {
			return new ShoppingCartGift[size];
		}
	};

	public ShoppingCartGift() {

	}

	/**
	 * Reads in the same order writeToParcel writes.
	 */
	public ShoppingCartGift(Parcel in) {
		product_id = in.readInt();
		title = in.readString();
		pic = in.readString();
		selected = in.readInt();
	}

	public int getProduct_id() {
		return product_id;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(product_id);
		dest.writeString(title);
		dest.writeString(pic);
		dest.writeInt(selected);
	}

	/**
	 * Reads a gift object of the form {"list":[{product_id, title, pic, selected?}]}. A null
	 * object, or one without "list", gives an empty list; selected defaults to 0 when absent.
	 */
	public static List parse(JSONObject object) throws JSONException {
		List gifts = new ArrayList();
		if (object == null || !object.has("list") || object.isNull("list")) {
			return gifts;
		}
		JSONArray array = object.getJSONArray("list");
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			if (json != null && json.length() > 0) {
				ShoppingCartGift gift = new ShoppingCartGift();
				gift.product_id = json.getInt("product_id");
				gift.title = json.getString("title");
				gift.pic = json.getString("pic");
				gift.selected = json.optInt("selected", 0);
				gifts.add(gift);
			}
		}
		return gifts;
	}
}
