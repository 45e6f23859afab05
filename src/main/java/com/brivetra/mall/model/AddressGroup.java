package com.brivetra.mall.model;

import java.util.List;

/**
 * A group of the region picker: the name is the title shown on the group row and the code is the
 * key its entries are grouped by. items stays null until setItems is called.
 */
public class AddressGroup extends NamedItem {

	private List items;

	public AddressGroup(String name, String code) {
		setName(name);
		setCode(code);
	}

	public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}

}
