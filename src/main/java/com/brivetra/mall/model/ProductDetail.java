/*
 * Product model built from a ProductDetailInfo by copying its intro, picture list and current
 * cost.
 */
package com.brivetra.mall.model;

import com.zl.smartmall.library.po.ProductDetailInfo;

import java.util.List;

public class ProductDetail extends BaseModel {

	private String intro;
	private double price;
	private List pictures;

	public String getIntro() {
		return intro;
	}

	public double getPrice() {
		return price;
	}

	public List getPictures() {
		return pictures;
	}

	public static ProductDetail fromProductInfo(ProductDetailInfo info) {
		ProductDetail product = new ProductDetail();
		product.intro = info.getProductIntros();
		product.pictures = info.getProductPictures();
		product.price = info.getCurrentCost();
		// Fixed at 0 for every detail made by this factory.
		product.type = 0;
		return product;
	}

}
