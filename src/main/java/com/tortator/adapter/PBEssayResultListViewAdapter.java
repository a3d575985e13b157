/*
 * Lists EssayList results, each row showing its title and its score followed by " 分". The score
 * text is colored by band: below 60, 60–79, 80–89 and 90–100 each use their own color. Views are
 * reused through a ViewHolder tag.
 */
package com.tortator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortator.activity.R;
import com.tortator.entity.EssayList;

import java.util.List;

public class PBEssayResultListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<EssayList> elList;
	
	public PBEssayResultListViewAdapter(){
		
	}
	
	/**
	 * The list is kept by reference. getCount and getView need this constructor, since the
	 * no-argument one leaves both fields null.
	 */
	public PBEssayResultListViewAdapter(Context mContext,List<EssayList> elList){
		this.mContext=mContext;
		this.elList=elList;
	}
	
	@Override
	public int getCount() {
		return this.elList.size();
	}

	@Override
	public Object getItem(int position) {
		return elList.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.a_report_result_item2, null);
			viewHolder.oneTxt = convertView
					.findViewById(R.id.oneTxt);

			viewHolder.twoTxt = convertView
					.findViewById(R.id.twoTxt);
			
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.oneTxt.setText(elList.get(position).getPS_TITLE());
		
		// SCORE must be an integer string; parseInt throws NumberFormatException on "" or "85.5".
		// For example, "85" fails the first two tests and gets bashiwu. A score above 100 matches
		// no band, so the row keeps whatever color it had before.
		if (Integer.parseInt(elList.get(position).getSCORE()) < 60) {
			viewHolder.twoTxt.setTextColor(mContext.getResources().getColor(R.color.liushi));
		}
		if (60 <= Integer.parseInt(elList.get(position).getSCORE()) && Integer.parseInt(elList.get(position).getSCORE()) < 80) {
			viewHolder.twoTxt.setTextColor(mContext.getResources().getColor(R.color.qishi));
		}
		if (80 <= Integer.parseInt(elList.get(position).getSCORE()) && Integer.parseInt(elList.get(position).getSCORE()) < 90) {
			viewHolder.twoTxt.setTextColor(mContext.getResources().getColor(R.color.bashiwu));
		}
		if (90 <= Integer.parseInt(elList.get(position).getSCORE()) && Integer.parseInt(elList.get(position).getSCORE()) <= 100) {
			viewHolder.twoTxt.setTextColor(mContext.getResources().getColor(R.color.jiushiwu));
		}
		
		// For example, a score of "85" is shown as "85 分".
		viewHolder.twoTxt.setText(elList.get(position).getSCORE() + " 分");
		
		return convertView;
	}

	
	
	public static class ViewHolder {

		public TextView oneTxt;
		public TextView twoTxt;
		
	}
}
