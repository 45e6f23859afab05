/*
 * Turns a tap in a province grid into a callback: the grid's tag holds its group index, which
 * selects an AddressGroup in the selector's provinces list, and the tapped position picks the
 * ProvinceInfo passed to onProvinceSelected.
 */
package com.brivetra.mall.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.brivetra.mall.model.AddressGroup;
import com.zl.smartmall.library.po.ProvinceInfo;

class ProvinceItemClickListener  implements AdapterView.OnItemClickListener {
	
	final ProvinceExpandableAdapter selector;

	ProvinceItemClickListener(ProvinceExpandableAdapter selector){
		this.selector=selector;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
	
		
		int groupPostion = (Integer) parent.getTag();
		// Positions at or past the group's item count are ignored, so blank cells produce no
		// callback.
		if(position<((AddressGroup) selector.provinces.get(groupPostion)).getItems().size()){
			ProvinceInfo pro = (ProvinceInfo) ((AddressGroup) selector.provinces.get(groupPostion)).getItems().get(position);
			if(selector.listener!=null){
				selector.listener.onProvinceSelected(pro);
			}
		}
	}
	
}
