/*
 * Parcelable.Creator behind AssortSecondLevelInfo.CREATOR, rebuilding instances with the Parcel
 * constructor; thirdLevelLists stays empty until deCode runs.
 */
package com.zl.smartmall.library.po;

import android.os.Parcel;
import android.os.Parcelable;

class AssortSecondLevelInfoCreator implements Parcelable.Creator {
	@Override
	public AssortSecondLevelInfo[] newArray(int size) {
		return new AssortSecondLevelInfo[size];
	}

	@Override
	public AssortSecondLevelInfo createFromParcel(Parcel source) {
		return new AssortSecondLevelInfo(source);
	}

}
