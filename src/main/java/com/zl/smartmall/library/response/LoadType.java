/*
 * Selects how a list reply is loaded; CartListHandler branches on it.
 */
package com.zl.smartmall.library.response;

public enum LoadType {
	CACHE, PULL, SCROLL, UPDATA, FIRST // 缓存数据，下拉刷新，上滑加载，更新数据
}
