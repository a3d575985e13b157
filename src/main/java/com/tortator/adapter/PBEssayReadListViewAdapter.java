/*
 * Shows each EssayContent line as a single a_before_item row holding the speaker and content
 * joined by a colon. Speaker A and speaker B get different selector backgrounds, and any other
 * speaker gets no background. Views are reused through the ViewHolder tag, and rows are disabled.
 */
package com.tortator.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortator.activity.R;
import com.tortator.entity.EssayContent;

import java.util.List;

@SuppressLint("WrongViewCast")
public class PBEssayReadListViewAdapter extends BaseAdapter {

	
	private Context context;
	private List<EssayContent> ecList;
	
	
	public PBEssayReadListViewAdapter() {
		
	}
	
	/**
	 * The list is kept by reference. getCount and getView need this constructor, since the
	 * no-argument one leaves both fields null.
	 */
	public PBEssayReadListViewAdapter(Context context, List<EssayContent> ecList) {
		this.context=context;
		this.ecList=ecList;
	}
	

	@Override
	public int getCount() {
		return this.ecList.size();
	}

	@Override
	public Object getItem(int position) {
		return ecList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.a_before_item, null);
			viewHolder.beforeATXT = convertView
					.findViewById(R.id.beforeATXT);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Unlike the other adapters, this one always adds the speaker. An empty speaker gives
		// ":text", and a speaker of "null" shows that word.
		viewHolder.beforeATXT.setText(ecList.get(position).getPC_Speaker()+":"+ecList.get(position).getPC_CONTENT());
		
		if(ecList.get(position).getPC_Speaker().equals("A")){
			viewHolder.beforeATXT.setBackgroundResource(R.drawable.a_selector);
		}else if (ecList.get(position).getPC_Speaker().equals("B")) {
			viewHolder.beforeATXT.setBackgroundResource(R.drawable.b_selector);
		}else {
			// Resource 0 clears the background, so a recycled A or B row does not keep its old
			// style.
			viewHolder.beforeATXT.setBackgroundResource(0);
		}
		return convertView;
	}
	
	

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	public static class ViewHolder {

		public TextView beforeATXT;
		
		
		public TextView beforeBTXT;
		
	}
}
