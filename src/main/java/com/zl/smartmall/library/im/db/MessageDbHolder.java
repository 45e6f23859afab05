/*
 * Wraps a FinalDb database handle created from the given context.
 */
package com.zl.smartmall.library.im.db;

import android.content.Context;

import net.tsz.afinal.FinalDb;

public class MessageDbHolder {

	private FinalDb db;

	public MessageDbHolder(Context context) {
		db = FinalDb.create(context);
	}
}
