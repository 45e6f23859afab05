/*
 * Saves, looks up, updates and clears user rows through FinalDb, locking on the UserDao class
 * object so that all instances take turns on the table.
 */
package com.zl.smartmall.library.account.dao;

import android.content.Context;

import com.zl.smartmall.library.account.po.UserInfo;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;

public class UserDao {

	private FinalDb db;

	public UserDao(Context context){
		db = FinalDb.create(context);
	}

	/***
	 * 新增
	 * @param user
	 */
	public void save(UserInfo user) throws JSONException {
		synchronized (UserDao.class) {
			db.save(user);
		}
	}

	/***
	 * 清空表
	 */
	public void clear(){
		synchronized (UserDao.class) {
			db.deleteByWhere(UserInfo.class, null);
		}
	}

	/***
	 * 通过uid查询
	 * @param uid
	 * @return
	 */
	public UserInfo getUser(int uid){
		synchronized (UserDao.class) {
			// The uid is concatenated into the condition, so uid 42 queries with "uid=42".
			return db.getUnique(UserInfo.class, "uid=" + uid);
		}
	}

	/***
	 * 修改用户信息
	 * @param user
	 */
	public void update(UserInfo user){
		synchronized (UserDao.class) {
			db.update(user);
		}
	}
}
