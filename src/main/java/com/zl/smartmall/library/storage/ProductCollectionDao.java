/*
 * Stores the product favourites list per user, keyed by currentId. saveAll batch-writes, clear
 * removes the current user's rows, and findAll reads them. All three lock on the class object, so
 * concurrent calls from any instance run one at a time.
 */
package com.zl.smartmall.library.storage;

import android.content.Context;

import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.po.ProductCollectionInfo;
import com.zl.smartmall.library.util.CrashHandler;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 商品收藏夹表操作
 * 
 */
public class ProductCollectionDao {
	private FinalDb db;

	public ProductCollectionDao(Context context) {
		db = FinalDb.create(context);
	}

	public void saveAll(List productcollections) {
		synchronized (ProductCollectionDao.class) {
			try {
				db.batchSave(productcollections);
			} catch (Exception e) {
				// Exceptions go to CrashHandler and are not rethrown, so a failed save returns
				// normally.
				CrashHandler.printException(e);
			}
		}
	}

	public void clear() {
		synchronized (ProductCollectionDao.class) {
			// Like findAll, this falls back to uid 0 when nobody is
			// logged in.
			db.deleteByWhere(ProductCollectionInfo.class, "currentId = "+(AccountManager.getInstance().getUserInfo()!=null?AccountManager.getInstance().getUserInfo().getUid():0));
		}
	}

	public List findAll() {
		synchronized (ProductCollectionDao.class) {
			// The uid is read at call time, so after an account switch the next call sees the new
			// user's rows.
			return db.findAllByWhere(ProductCollectionInfo.class, "currentId = "+(AccountManager.getInstance().getUserInfo()!=null?AccountManager.getInstance().getUserInfo().getUid():0));
		}
	}
}
