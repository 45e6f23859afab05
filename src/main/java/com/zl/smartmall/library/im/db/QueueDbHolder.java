/*
 * Wraps a FinalDb database handle created from the given context at construction.
 */
package com.zl.smartmall.library.im.db;

import android.content.Context;

import net.tsz.afinal.FinalDb;

public class QueueDbHolder {

	private FinalDb db;

	public QueueDbHolder(Context context) {
		db = FinalDb.create(context);
	}

}
