/*
 * Keeps the logged-in user's delivery addresses, and every method filters by currentUid from
 * AccountManager, so rows with other uids are left alone. replaceAll deletes the user's rows and
 * batch-saves the new list, while update and delete match on addressId together with currentUid.
 * Every method needs a user to be logged in.
 */
package com.zl.smartmall.library.storage;

import android.content.Context;

import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.po.DeliveryAddress;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class DeliveryAddressDao {
	private FinalDb db;

	public DeliveryAddressDao(Context context) {
		db = FinalDb.create(context);

	}

	public synchronized void replaceAll(List list) {
		// The delete comes before batchSave, so the saved list becomes the user's whole set and is
		// not merged with older rows.
		db.deleteByWhere(DeliveryAddress.class, "currentUid=" + AccountManager.getInstance().getUserInfo().getUid());
		db.batchSave(list);
	}

	public synchronized List findAll() {
		return db.findAllByWhere(DeliveryAddress.class, "currentUid=" + AccountManager.getInstance().getUserInfo().getUid());
	}

	public synchronized void update(DeliveryAddress address) {
		// The uid is included in the condition, so an addressId stored under another uid is not
		// touched.
		db.update(address, "addressId=" + address.getAddressId() + " and currentUid=" + AccountManager.getInstance().getUserInfo().getUid());
	}

	public synchronized void delete(DeliveryAddress address) {
		db.deleteByWhere(DeliveryAddress.class, "addressId=" + address.getAddressId() + " and currentUid=" + AccountManager.getInstance().getUserInfo().getUid());
	}
}
