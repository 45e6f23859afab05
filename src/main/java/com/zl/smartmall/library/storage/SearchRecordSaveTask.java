/*
 * A Runnable that SearchRecordDao queues to store one search keyword. It deletes existing rows
 * with the same keyword for the current uid, or for uid 0 when nobody is logged in, and then saves
 * the record, so repeating a search leaves a single row for that keyword.
 */
package com.zl.smartmall.library.storage;

import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.po.SearchRecord;

class SearchRecordSaveTask implements Runnable {
	final SearchRecordDao	owner;
	private final SearchRecord		record;

	SearchRecordSaveTask( SearchRecordDao owner ,SearchRecord record) {
		 this.owner=owner;
		this.record = record;
	}

	@Override
	public void run() {
		// Quotes are doubled so the keyword stays inside the SQL string literal
		String keyWord = String.valueOf(record.getKeyWord()).replace("'", "''");
		// The user is looked up when the task runs, not when it was queued.
		if (AccountManager.getInstance().getUserInfo() != null) {
			owner.db.deleteByWhere(SearchRecord.class, "keyWord='" + keyWord + "' and currentUID=" + AccountManager.getInstance().getUserInfo().getUid());
			owner.db.save(record);
		} else {
			owner.db.deleteByWhere(SearchRecord.class, "keyWord='" + keyWord + "' and currentUID=0");
			owner.db.save(record);
		}
	}
}
