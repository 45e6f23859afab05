/*
 * Plain mutable holder pairing a name with a code, both strings, with no checks.
 */
package com.brivetra.mall.model;

public class NamedItem {

	private String name;
	private String code;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
