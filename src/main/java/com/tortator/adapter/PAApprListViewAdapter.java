/*
 * Binds a list of EssayContent lines to passage_appre_item rows, each with the sentence in one
 * text view and its explanation in another. The row background is picked from the speaker tag.
 * Views are reused through a ViewHolder kept in the view's tag, and every row reports itself as
 * disabled.
 */
package com.tortator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortator.activity.R;
import com.tortator.entity.EssayContent;

import java.util.List;

public class PAApprListViewAdapter extends BaseAdapter {

	private Context context;
	private List<EssayContent> ecList;

	/**
	 * Leaves context and ecList null, so getCount and getView need the two-argument constructor.
	 */
	public PAApprListViewAdapter() {

	}

	public PAApprListViewAdapter(Context context, List<EssayContent> ecList) {
		this.context = context;
		// The list is kept by reference, so changes made by the caller show after
		// notifyDataSetChanged.
		this.ecList = ecList;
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
					R.layout.passage_appre_item, null);
			viewHolder.englishATXT = convertView
					.findViewById(R.id.englishATXT);
			viewHolder.chineseATXT = convertView
					.findViewById(R.id.chineseATXT);
			viewHolder.relativeLayout = convertView
					.findViewById(R.id.relativeLayout);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A speaker equal to the text "null", or an empty one, means no speaker, and only the
		// content is shown. For example, speaker "A" and content "Hi" give "A:Hi". getPC_Speaker
		// must not return null, since equals is called on it.
		if (!ecList.get(position).getPC_Speaker().equals("null") && !ecList.get(position).getPC_Speaker().equals(""))
			viewHolder.englishATXT.setText(ecList.get(position).getPC_Speaker()
					+ ":" + ecList.get(position).getPC_CONTENT());
		else
			viewHolder.englishATXT.setText(ecList.get(position).getPC_CONTENT());
		viewHolder.chineseATXT.setText(ecList.get(position).getPC_EXPLAIN());

		// A and C share one style and B and D another; everything else, including no speaker, gets
		// the phonetic style. The background is set on every bind because recycled rows keep the
		// previous row's background.
		if (ecList.get(position).getPC_Speaker().equals("A") || ecList.get(position).getPC_Speaker().equals("C")) {
			viewHolder.relativeLayout.setBackgroundResource(R.drawable.a_selector);
		} else if (ecList.get(position).getPC_Speaker().equals("B") || ecList.get(position).getPC_Speaker().equals("D")) {
			viewHolder.relativeLayout.setBackgroundResource(R.drawable.b_selector);
		} else {
			viewHolder.relativeLayout.setBackgroundResource(R.drawable.phonetic_selector);
		}

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is disabled, so taps on rows are not handled as list clicks.
		return false;
	}

	public static class ViewHolder {
		public TextView englishATXT;
		public TextView chineseATXT;

		public RelativeLayout relativeLayout;
	}
}
