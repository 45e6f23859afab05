/*
 * A Runnable that SearchRecordDao queues to delete a user's search rows whose id is below the
 * given cut-off, using uid 0 when nobody is logged in.
 */
package com.zl.smartmall.library.storage;

import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.po.SearchRecord;

class SearchRecordTrimTask implements Runnable {
	final SearchRecordDao	owner;
	private final int		recordId;

	SearchRecordTrimTask( SearchRecordDao owner ,int recordId) {
		this.owner=owner;
		this.recordId = recordId;
	}

	@Override
	public void run() {
		// The user is read at run time, so if the account changed after findRecent, the cut-off is
		// applied to the new uid's rows.
		if (AccountManager.getInstance().getUserInfo() == null) {
			owner.db.deleteByWhere(SearchRecord.class, "id <" + recordId + " and currentUID=0");
		} else {
			owner.db.deleteByWhere(SearchRecord.class, "id <" + recordId + " and currentUID=" + AccountManager.getInstance().getUserInfo().getUid());
		}
	}
}
