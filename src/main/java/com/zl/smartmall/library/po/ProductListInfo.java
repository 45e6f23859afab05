/*
 * A plain holder for one entry of a product list: a name, a price, a category name and a picture,
 * each read and written only through its getter and setter.
 */
package com.zl.smartmall.library.po;

/**
 * 商品列表项
 *
 */
public class ProductListInfo {
	private String name;//商品名称
	private double price;//价格
	private String assortName;//分类名称
	private String pic;//商品图片

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getAssortName() {
		return assortName;
	}

	public void setAssortName(String assortName) {
		this.assortName = assortName;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
