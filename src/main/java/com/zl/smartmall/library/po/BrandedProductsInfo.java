package com.zl.smartmall.library.po;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌精选活动商品
 *
 */
@Table(name = "tb_BrandedProductsInfo")
public class BrandedProductsInfo {
	/**ID*/
	@Id
	private int id;
	/**所属活动（品牌）id，BrandedProductsDao 按它查询*/
	@Property
	private int activitiesId;
	/**商品id*/
	@Property
	private int productId;
	/**店铺id*/
	@Property
	private int shopId;
	/**商品图片*/
	@Property
	private String productIcon;
	/**商品简介（标题）*/
	@Property
	private String productIntro;
	/**现价*/
	@Property
	private double currentCost;
	/**原价*/
	@Property
	private double originalCost;
	/**销量*/
	@Property
	private int saleNum;
	/**分类标签*/
	@Property
	private String keywords;
	/**广告语*/
	@Property
	private String flagtitle;
	/**广告语图标*/
	@Property
	private String flagpic;
	/**营业时间*/
	@Property
	private String openTime;

	public BrandedProductsInfo() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getActivitiesId() {
		return activitiesId;
	}

	public void setActivitiesId(int activitiesId) {
		this.activitiesId = activitiesId;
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

	public String getProductIcon() {
		return productIcon;
	}

	public void setProductIcon(String productIcon) {
		this.productIcon = productIcon;
	}

	public String getProductIntro() {
		return productIntro;
	}

	public void setProductIntro(String productIntro) {
		this.productIntro = productIntro;
	}

	public double getCurrentCost() {
		return currentCost;
	}

	public void setCurrentCost(double currentCost) {
		this.currentCost = currentCost;
	}

	public double getOriginalCost() {
		return originalCost;
	}

	public void setOriginalCost(double originalCost) {
		this.originalCost = originalCost;
	}

	public int getSaleNum() {
		return saleNum;
	}

	public void setSaleNum(int saleNum) {
		this.saleNum = saleNum;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getFlagtitle() {
		return flagtitle;
	}

	public void setFlagtitle(String flagtitle) {
		this.flagtitle = flagtitle;
	}

	public String getFlagpic() {
		return flagpic;
	}

	public void setFlagpic(String flagpic) {
		this.flagpic = flagpic;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	/**
	 * Called by BrandedProductsDao on every row it reads. Every field of this class is a plain
	 * column, so a loaded row is already complete and there is nothing to rebuild.
	 */
	public void decode() {
	}

	/**
	 * Builds one item per element of result.products_list, in array order, each tagged with
	 * brandId as its activitiesId. A null array gives an empty list. "product_id", "shop_id",
	 * "pic", "product_intros", "sale_price", "tag_price", "sale_num" and "keywords" are
	 * required; "flagtitle", "flagpic" and "open_time" are optional and default to "".
	 */
	public static List parseArray(JSONArray array, int brandId) throws JSONException {
		List list = new ArrayList();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(parse(array.getJSONObject(i), brandId));
		}
		return list;
	}

	private static BrandedProductsInfo parse(JSONObject jo, int brandId) throws JSONException {
		BrandedProductsInfo info = new BrandedProductsInfo();
		info.activitiesId = brandId;
		info.productId = jo.getInt("product_id");
		info.shopId = jo.getInt("shop_id");
		info.productIcon = jo.getString("pic");
		info.productIntro = jo.getString("product_intros");
		info.currentCost = jo.getDouble("sale_price");
		info.originalCost = jo.getDouble("tag_price");
		info.saleNum = jo.getInt("sale_num");
		info.keywords = jo.getString("keywords");
		info.flagtitle = jo.optString("flagtitle");
		info.flagpic = jo.optString("flagpic");
		info.openTime = jo.optString("open_time");
		return info;
	}
}
