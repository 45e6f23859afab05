/*
 * Base type holding an integer activity-detail type code as an afinal property; the field is
 * protected, so subclasses read and set it directly.
 */
package com.zl.smartmall.library.po;

import net.tsz.afinal.annotation.sqlite.Property;

public class BaseActivitiesInfo {
	
	@Property
	protected int activitiesInfoType;

	public int getActivitiesInfoType() {
		return activitiesInfoType;
	}

	public void setActivitiesInfoType(int activitiesInfoType) {
		this.activitiesInfoType = activitiesInfoType;
	}
	
}
