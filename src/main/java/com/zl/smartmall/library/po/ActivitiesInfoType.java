/*
 * Integer codes 0 through 5 that tell kinds of activity-detail entries apart; as interface fields
 * they are implicitly public, static and final.
 */
package com.zl.smartmall.library.po;

/**
 * 活动详情类型
 *
 *
 */
public interface ActivitiesInfoType {
	public static final int TYPE_NOTICE = 0;// 优惠公告类型
	public static final int TYPE_THEME_MARKET = 1;// 活动专场
	public static final int TYPE_RECOMMEND_MERCHANT = 2;// 优惠活动
	public static final int TYPE_COMMODITIES = 3;// 促销商品
	public static final int TYPE_CLASSIFY = 4;// 分类商品
	public static final int TYPE_COMMODITIES_ITEM = 5;// 商品信息
}
