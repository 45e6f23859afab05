/*
 * Stores region rows as a tree linked through pid. findTopLevel returns the rows with pid 0,
 * findByParentId returns one node's children, saveAll batch-writes, and clear and clearAll both
 * empty the table.
 */
package com.zl.smartmall.library.storage;

import android.content.Context;

import com.zl.smartmall.library.po.ProvinceInfo;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class ProvinceDao {

	private static final String TAG = ProvinceDao.class.getSimpleName();
	private FinalDb db;

	public ProvinceDao(Context context) {
		db = FinalDb.create(context);
	}

	public synchronized void saveAll(List list) {

		db.batchSave(list);

	}

	public synchronized List findTopLevel() {
		return db.findAllByWhere(ProvinceInfo.class, "pid=0");
	}

	public synchronized List findByParentId(int pid) {
		// For example, pid 0 returns the same rows as findTopLevel.
		return db.findAllByWhere(ProvinceInfo.class, "pid=" + pid);
	}

	public synchronized void clear() {
		db.deleteAll(ProvinceInfo.class);
	}

	public synchronized void clearAll() {
		db.deleteAll(ProvinceInfo.class);
	}
}
