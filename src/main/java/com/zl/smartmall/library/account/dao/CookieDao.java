/*
 * Stores login cookies in a local FinalDb table and reads back the first row; every call locks on
 * the CookieDao class object, so all instances, not just one, take turns on the table.
 */
package com.zl.smartmall.library.account.dao;

import android.content.Context;

import com.zl.smartmall.library.account.po.CookieInfo;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class CookieDao {

	private FinalDb db;

	public CookieDao(Context context){
		db = FinalDb.create(context);
	}

	/***
	 * 保存
	 * @param cookie
	 */
	public void save(CookieInfo cookie){
		synchronized (CookieDao.class) {
			db.save(cookie);
		}
	}

	/***
	 * 删所有cookie信息
	 */
	public void clear(){
		synchronized (CookieDao.class) {
			db.deleteAll(CookieInfo.class);
		}
	}

	/***
	 * 获取第一个cookie对象
	 * @return
	 */
	public CookieInfo getCookie(){
		synchronized (CookieDao.class) {
			List<CookieInfo> cookies = db.findAll(CookieInfo.class);
			// Returns the first row in the order findAll gives, or null when the table is empty or
			// findAll yields null.
			return cookies != null && cookies.size() > 0 ? cookies.get(0) : null;
		}
	}
}
