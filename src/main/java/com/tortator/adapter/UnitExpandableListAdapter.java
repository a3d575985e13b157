/*
 * Supplies an ExpandableListView with a two-level list of Course objects. Each group row shows one
 * Course's node name, and the child rows under group i come from the i-th list in child. The list
 * widget asks for counts, then builds or refills row views from those two lists, so group and
 * child must stay index-aligned.
 */
package com.tortator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.tortator.activity.R;
import com.tortator.entity.Course;

import java.util.List;

/**
 * 单元（组）与课时（子项）的两级列表
 */
public class UnitExpandableListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<Course> group;
	/**
	 * Parallel to group: child.get(i) holds the rows shown under group i, so it needs at least as
	 * many entries as group.
	 */
	private List<List<Course>> child;

	public UnitExpandableListAdapter(Context context, List<Course> group,
			List<List<Course>> child) {
		this.context = context;
		this.group = group;
		this.child = child;
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws IndexOutOfBoundsException when child has no list at groupPosition, for example
		// with three groups but two child lists.
		return child.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, so child ids repeat across groups (the first child of every
		// group has id 0); hasStableIds returning false matches this.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Reuses the recycled row when the list passes one, so only the text is reset below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.unit_group_item, null);
		}
		TextView groupTxt = convertView.findViewById(R.id.groupTxt);
		groupTxt.setText(group.get(groupPosition).getD_NODENAME());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.unit_child_item, null);
		}
		TextView childTxt = convertView.findViewById(R.id.childTxt);
		childTxt.setText(child.get(groupPosition).get(childPosition)
				.getD_NODENAME());
		return convertView;
	}

	// 课时可以点击
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
