package com.zl.smartmall.library.po;

import com.zl.smartmall.library.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品收藏
 *
 */
@Table(name = "tb_productcollection")
public class ProductCollectionInfo {

	@Id
	private int id;//id
	@Property
	private int lastId;//收藏记录id，分页时作为 lastid
	@Property
	private int productId;//商品id
	@Property
	private int shopId;//店铺id
	@Property
	private String title;//商品标题
	@Property
	private String titlePic;//商品图片
	@Property
	private double salePrice;//现价
	@Property
	private double tagPrice;//原价
	@Property
	private int saleNum;//销量
	@Property
	private String keyWord;//分类标签
	@Property
	private int currentId;//当前登陆用户id

	public ProductCollectionInfo() {

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLastId() {
		return lastId;
	}

	public void setLastId(int lastId) {
		this.lastId = lastId;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitlePic() {
		return titlePic;
	}

	public void setTitlePic(String titlePic) {
		this.titlePic = titlePic;
	}

	public double getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}

	public double getTagPrice() {
		return tagPrice;
	}

	public void setTagPrice(double tagPrice) {
		this.tagPrice = tagPrice;
	}

	public int getSaleNum() {
		return saleNum;
	}

	public void setSaleNum(int saleNum) {
		this.saleNum = saleNum;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public int getCurrentId() {
		return currentId;
	}

	public void setCurrentId(int currentId) {
		this.currentId = currentId;
	}

	/**
	 * Builds one item per element of result.list, in array order. An empty array gives an empty
	 * list; an element missing a key aborts the whole parse with JSONException.
	 */
	public static List parseArray(JSONArray array) throws JSONException {
		List returnValue = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			returnValue.add(parse(array.getJSONObject(i)));
		}
		return returnValue;
	}

	private static ProductCollectionInfo parse(JSONObject object) throws JSONException {
		ProductCollectionInfo returnValue = new ProductCollectionInfo();
		// The server "id" is the favourite record's id, the paging cursor sent back as lastid. id
		// is the @Id column and is left at 0 here.
		returnValue.lastId = object.getInt("id");
		returnValue.productId = object.getInt("product_id");
		returnValue.shopId = object.getInt("shop_id");
		returnValue.title = object.getString("title");
		returnValue.titlePic = object.getString("title_pic");
		returnValue.salePrice = object.getDouble("sale_price");
		returnValue.tagPrice = object.getDouble("tag_price");
		returnValue.saleNum = object.getInt("sale_num");
		returnValue.keyWord = object.getString("keywords");
		// Tags the item with whoever is logged in at parse time, or 0 when nobody is, as
		// ProductCollectionDao selects rows by currentId.
		returnValue.currentId = (AccountManager.getInstance().getUserInfo() != null) ? AccountManager
				.getInstance().getUserInfo().getUid() : 0;
		return returnValue;
	}

}
