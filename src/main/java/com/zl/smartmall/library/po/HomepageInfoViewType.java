/*
 * View-type codes for the homepage layouts, one constant per supported layout number. The codes do
 * not follow the layout order, but together they cover each of 0 to 19 exactly once.
 */
package com.zl.smartmall.library.po;

public interface HomepageInfoViewType {

	int HOME_PAGE_STYLE_01 = 0;

	int HOME_PAGE_STYLE_02 = 1;

	int HOME_PAGE_STYLE_03 = 2;

	int HOME_PAGE_STYLE_04 = 3;

	int HOME_PAGE_STYLE_05 = 11;

	int HOME_PAGE_STYLE_06 = 13;

	int HOME_PAGE_STYLE_07 = 4;

	int HOME_PAGE_STYLE_08 = 14;

	int HOME_PAGE_STYLE_09 = 15;

	int HOME_PAGE_STYLE_10 = 5;

	int HOME_PAGE_STYLE_11 = 16;

	int HOME_PAGE_STYLE_12 = 17;

	int HOME_PAGE_STYLE_13 = 6;

	int HOME_PAGE_STYLE_14 = 18;

	int HOME_PAGE_STYLE_15 = 19;

	int HOME_PAGE_STYLE_16 = 7;

	int HOME_PAGE_STYLE_18 = 8;

	int HOME_PAGE_STYLE_19 = 9;

	int HOME_PAGE_STYLE_21 = 10;

	int HOME_PAGE_STYLE_22 = 12;

	/**
	 * Equals the number of style constants, 20, and exceeds the largest code, 19, so every code
	 * fits as an index below LENGTH.
	 */
	int LENGTH = 20;
}
