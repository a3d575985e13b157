/*
 * Shows a list of strings in a focusable popup anchored below a view. A tap dismisses the popup
 * and passes the tapped row's position to the listener. addItems appends to the list the adapter
 * reads, so positions follow insertion order across calls.
 */
package com.tortator.navigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉菜单：点击某一项后关闭并回调该项的序号（从0开始）
 */
public class PopMenu {

	private List<String> itemList = new ArrayList<String>();
	private PopupWindow popupWindow;
	private ArrayAdapter<String> adapter;
	private OnItemClickListener listener;

	public interface OnItemClickListener {
		void onItemClick(int index);
	}

	public PopMenu(Context context) {
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, itemList);
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// popupWindow is assigned after this listener is created, but clicks only arrive
				// after the constructor has returned, so it is set by then.
				popupWindow.dismiss();
				// With no listener set, a tap still closes the menu.
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});
		popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 点击菜单外部时关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
	}

	public void addItems(String[] items) {
		for (String item : items) {
			itemList.add(item);
		}
		// The adapter reads itemList itself, so new items show only after this notify; an empty
		// array still triggers a redraw.
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void showAsDropDown(View parent) {
		popupWindow.showAsDropDown(parent);
	}
}
