/*
 * Holds one popular search term and how many times it was searched, a plain bean read and set
 * through accessors.
 */
package com.zl.smartmall.library.po;

/**
 * 搜索热词
 *
 */
public class SearchHotWord {

	/**热词*/
	private String keyWord;
	/**搜索次数*/
	private int times;

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

}
