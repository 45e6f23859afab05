/*
 * Builds four push tags, sets them on PushManager, and returns their names joined by commas.
 */
package com.brivetra.mall.util;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.util.Tools;

public class PushTagHelper {

	public static String buildPushTags(Context context) {
		Tag[] tagarray = new Tag[4];
		Tag t1 = new Tag();
		// Dots become underscores, so version 2.3.1 tags as 2_3_1.
		t1.setName(Tools.getVersionName(context).replace(".", "_"));
		tagarray[0] = t1;

		Tag t2 = new Tag();
		t2.setName(Tools.getInstallChannel(context));
		tagarray[1] = t2;

		Tag t3 = new Tag();
		if (AccountManager.getInstance().getUserInfo() != null) {
			// Users fall into sections by uid divided by 30000; with no logged-in user the section
			// is 0.
			t3.setName("SECTION_" + (AccountManager.getInstance().getUserInfo().getUid() / 30000));
		} else {
			t3.setName("SECTION_" + 0);
		}
		
		tagarray[2] = t3;

		Tag t4 = new Tag();
		if (AccountManager.getInstance().getUserInfo() != null) {
			// Any gender other than 1, and no user at all, tags as SEX_FEMALE.
			if (AccountManager.getInstance().getUserInfo().getGender() == 1) {
				t4.setName("SEX_MALE");
			} else {
				t4.setName("SEX_FEMALE");
			}
		} else {
			t4.setName("SEX_FEMALE");
		}
		tagarray[3] = t4;

		PushManager.getInstance().setTag(context, tagarray);

		StringBuilder b = new StringBuilder();
		for (int i = 0; i < tagarray.length; i++) {
			b.append(tagarray[i].getName() + ",");
		}

		// Drops the trailing comma left by the loop.
		return b.substring(0, b.length() - 1);
	}

}
