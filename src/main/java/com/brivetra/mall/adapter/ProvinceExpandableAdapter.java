/*
 * Shows grouped provinces in an expandable list, where each group has exactly one child row
 * holding a GridView. The provinces list holds AddressGroup items that supply the header titles.
 * The entry of gridAdapters at the same index becomes that group's grid adapter, so the two lists
 * must line up by index, and gridAdapters must be at least as long. Grid item clicks go to a
 * ProvinceItemClickListener built with this adapter. A ProvinceSelectListener can be set through
 * setListener.
 */
package com.brivetra.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.model.AddressGroup;
import com.zl.smartmall.library.po.ProvinceInfo;

import java.util.List;

public class ProvinceExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * This field is package-private, like listener, so other classes in this package that hold the
	 * adapter can read it.
	 */
	List provinces;
	private List gridAdapters;
	private LayoutInflater inflater;
	private Context context;
	ProvinceSelectListener listener;

	public ProvinceExpandableAdapter(Context context, List provinces,
			List gridAdapters) {
		super();
		this.context = context;
		this.provinces = provinces;
		this.inflater = LayoutInflater.from(context);
		this.gridAdapters = gridAdapters;

	}

	public void setListener(ProvinceSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getGroupCount() {
		return provinces.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has a single child row: the grid for that group.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Groups and children are not exposed as objects, and all ids are 0 with hasStableIds
		// false. The list therefore cannot tell rows apart by id.
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = inflater.inflate(R.layout.address_expends_group_item,
					null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_key);
			holder.arrowView = (ImageView) convertView
					.findViewById(R.id.iv_arrow);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		AddressGroup group = (AddressGroup) provinces.get(groupPosition);
		// The arrow is set on every bind because a recycled header may come from a group in the
		// other state.
		if (isExpanded) {
			holder.arrowView.setImageResource(R.drawable.ic_newaddress_jiantou_shang);
		} else {
			holder.arrowView.setImageResource(R.drawable.ic_newaddress_jiantou_xia);
		}
		holder.titleView.setText(group.getName());

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.column_category_label_container, parent, false);
			holder = new ChildHolder();
			holder.gridView = (GridView) convertView
					.findViewById(R.id.gridview);
			// The item listener is attached only when a child row is inflated. The grid's tag is
			// reset on each bind below so that it names the group currently shown.
			holder.gridView
					.setOnItemClickListener(new ProvinceItemClickListener(this));
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// The adapter is swapped in on every bind, since a recycled child row may have shown
		// another group's grid.
		ListAdapter adapter = (ListAdapter) gridAdapters.get(groupPosition);
		holder.gridView.setAdapter(adapter);
		holder.gridView.setTag(groupPosition);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The child row itself never takes selection; clicks are handled by the grid's own item
		// listener.
		return false;
	}

	private class GroupHolder {
		public TextView titleView;
		public ImageView arrowView;
	}

	static class ChildHolder {
		GridView gridView;
	}

	public interface ProvinceSelectListener {
		public void onProvinceSelected(ProvinceInfo ProvinceInfo);
	}
}
