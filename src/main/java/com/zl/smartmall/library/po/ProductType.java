package com.zl.smartmall.library.po;

/**
 * 商品类型，value 为服务器 details.product_type 的取值
 *
 */
public enum ProductType {
	/**普通商品*/
	NORMAL("normal"),
	/**赠品*/
	GIFT("gift"),
	/**限时特惠*/
	TIME_SALE("timesale");

	private final String value;

	private ProductType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
