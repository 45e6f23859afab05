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
 * 限时特惠活动商品
 *
 */
@Table(name = "tb_BrandedDiscountProductsInfo")
public class BrandedDiscountProductsInfo {
	/**ID*/
	@Id
	private int id;
	/**所属活动id，BrandedDiscountProductsDao 按它查询和删除*/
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
	/**销量*/
	@Property
	private int saleNum;
	/**分类标签*/
	@Property
	private String keywords;
	/**开售时间，秒，已换算为本机时钟*/
	@Property
	private long startTime;
	/**结束时间，秒，已换算为本机时钟*/
	@Property
	private long endTime;

	public BrandedDiscountProductsInfo() {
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

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * Called by BrandedDiscountProductsDao before saving. Every field is a plain column, so there
	 * is nothing to pack.
	 */
	public void encode() {
	}

	/**
	 * Called by BrandedDiscountProductsDao on every row it reads. Every field is a plain column,
	 * so a loaded row is already complete.
	 */
	public void decode() {
	}

	/**
	 * Builds one item per element of result.products_list, in array order, each tagged with
	 * brandId as its activitiesId. offset is the server clock minus the local clock in seconds,
	 * as the response handler computes it; it is subtracted from the server's "starttime" and
	 * "endtime" (seconds) so the stored times can be compared with the local clock, the same
	 * conversion FragmentProductDetailActivity applies. A null array gives an empty list.
	 * "product_id", "shop_id", "pic", "product_intros", "sale_price", "sale_num", "keywords",
	 * "starttime" and "endtime" are required.
	 */
	public static List parseArray(JSONArray array, int brandId, long offset) throws JSONException {
		List list = new ArrayList();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(parse(array.getJSONObject(i), brandId, offset));
		}
		return list;
	}

	private static BrandedDiscountProductsInfo parse(JSONObject jo, int brandId, long offset)
			throws JSONException {
		BrandedDiscountProductsInfo info = new BrandedDiscountProductsInfo();
		info.activitiesId = brandId;
		info.productId = jo.getInt("product_id");
		info.shopId = jo.getInt("shop_id");
		info.productIcon = jo.getString("pic");
		info.productIntro = jo.getString("product_intros");
		info.currentCost = jo.getDouble("sale_price");
		info.saleNum = jo.getInt("sale_num");
		info.keywords = jo.getString("keywords");
		info.startTime = jo.getLong("starttime") - offset;
		info.endTime = jo.getLong("endtime") - offset;
		return info;
	}
}
