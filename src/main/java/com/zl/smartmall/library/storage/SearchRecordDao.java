/*
 * Keeps search history per user. save hands a SearchRecordSaveTask to the thread pool. findRecent
 * reads rows newest id first, and when there are more than ten it queues a SearchRecordTrimTask to
 * delete older rows. Both tasks reach the database through the package-visible db field.
 */
package com.zl.smartmall.library.storage;

import android.content.Context;

import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.po.SearchRecord;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 搜索记录表
 * 
 */
public class SearchRecordDao {

	FinalDb db;

	public SearchRecordDao(Context context) {
		db = FinalDb.create(context);

	}

	public List findRecent() {
		int currentUID = AccountManager.getInstance().getUserInfo() ==null?0: AccountManager.getInstance().getUserInfo().getUid();
		List records = db.findAllByWhere(SearchRecord.class, "currentUID=" + currentUID, "id desc");
		// With 13 rows in id-descending order, the 11th row's id becomes the cut-off: the trim
		// task deletes ids below it and the caller gets the first 10, so that 11th row remains.
		if (records != null && records.size() > 10) {
			final int recordId = ((SearchRecord) records.get(10)).getId();
			ThreadPoolManager.getInstance().execute(new SearchRecordTrimTask(this, recordId));
			return records.subList(0, 10);
		}
		return records;
	}

	public void save(final SearchRecord searchRecord) {
		ThreadPoolManager.getInstance().execute(new SearchRecordSaveTask(this, searchRecord));

	}

}
