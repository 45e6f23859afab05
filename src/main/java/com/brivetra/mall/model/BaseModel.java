/*
 * Base model carrying an integer type that subclasses set and callers read.
 */
package com.brivetra.mall.model;

public class BaseModel {

	protected int type;

	public int getType() {
		return type;
	}

}
