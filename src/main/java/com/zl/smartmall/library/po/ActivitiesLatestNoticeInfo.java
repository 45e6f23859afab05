/*
 * Plain holder for one activity notice: each field is set and read only through its accessor pair,
 * with no parsing or checking here.
 */
package com.zl.smartmall.library.po;

/**
 * 活动最新公告
 *
 */
public class ActivitiesLatestNoticeInfo {
	private String title;//标题
	private String url;//公告页地址
	private long time;//发布时间，秒
	private int isTop;//是否置顶 1置顶

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}
}
