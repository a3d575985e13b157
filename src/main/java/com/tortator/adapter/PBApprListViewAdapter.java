/*
 * Renders EssayContent lines into gradview_item rows, each holding the sentence, its explanation
 * and a background picked from the speaker. It also keeps the owning ListView so three methods can
 * restyle a row that is already on screen. Method A uses the a drawables, B the b drawables and C
 * the phonetic drawables; flag 1 sets the normal image and flag 2 the selected or pressed image.
 * Rows are disabled, and views are reused through a ViewHolder tag.
 */
package com.tortator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortator.activity.R;
import com.tortator.entity.EssayContent;

import java.util.List;

/**
 * Keeps the ListView so the updateViewBackground methods can restyle rows that are already on
 * screen without a full refresh.
 */
public class PBApprListViewAdapter extends BaseAdapter {

	private Context context;
	private List<EssayContent> ecList;
	/**
	 * Must be the ListView this adapter is attached to, because row positions are turned into
	 * child indexes from its first visible position.
	 */
	private ListView essayBLV;

	public PBApprListViewAdapter() {

	}

	public PBApprListViewAdapter(Context context, List<EssayContent> ecList,
			ListView essayBLV) {
		this.context = context;
		this.ecList = ecList;
		this.essayBLV = essayBLV;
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

	/**
	 * The child index is itemIndex minus the first visible position; for example, with position 3
	 * first on screen, itemIndex 5 is child 2. Rows above the screen are skipped. Callers must
	 * pass a row that is on screen, because getChildAt returns null past the last visible child
	 * and getTag is then called on it.
	 */
	public void updateViewBackgroundA(int itemIndex, int flag) {

		int visiblePosition = essayBLV.getFirstVisiblePosition();

		if (itemIndex - visiblePosition >= 0) {

			View view = essayBLV.getChildAt(itemIndex - visiblePosition);
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.relativeLayout = view
					.findViewById(R.id.relativeLayout);
			// Any flag other than 1 or 2 leaves the background unchanged.
			if (flag == 1) {
				holder.relativeLayout.setBackgroundResource(R.drawable.a);
			} else if (flag == 2) {
				holder.relativeLayout
						.setBackgroundResource(R.drawable.a_selected);
			}
		}

	}

	/**
	 * Same lookup as updateViewBackgroundA, using the b and b_selected drawables.
	 */
	public void updateViewBackgroundB(int itemIndex, int flag) {

		int visiblePosition = essayBLV.getFirstVisiblePosition();

		if (itemIndex - visiblePosition >= 0) {

			View view = essayBLV.getChildAt(itemIndex - visiblePosition);
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.relativeLayout = view
					.findViewById(R.id.relativeLayout);
			if (flag == 1) {
				holder.relativeLayout.setBackgroundResource(R.drawable.b);
			} else if (flag == 2) {
				holder.relativeLayout
						.setBackgroundResource(R.drawable.b_selected);
			}

		}

	}

	/**
	 * Same lookup as updateViewBackgroundA, using the phonetic and phonetic_press drawables.
	 */
	public void updateViewBackgroundC(int itemIndex, int flag) {

		int visiblePosition = essayBLV.getFirstVisiblePosition();

		if (itemIndex - visiblePosition >= 0) {

			View view = essayBLV.getChildAt(itemIndex - visiblePosition);
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.relativeLayout = view
					.findViewById(R.id.relativeLayout);
			if (flag == 1) {
				holder.relativeLayout.setBackgroundResource(R.drawable.phonetic);
			} else if (flag == 2) {
				holder.relativeLayout
						.setBackgroundResource(R.drawable.phonetic_press);
			}

		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gradview_item, null);
			viewHolder.relativeLayout = convertView
					.findViewById(R.id.relativeLayout);
			viewHolder.bsenTxt = convertView
					.findViewById(R.id.bsenTxt);
			viewHolder.chineseTxt = convertView
					.findViewById(R.id.chineseTxt);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A speaker equal to the text "null", or an empty one, means no speaker, so only the
		// content is shown. Otherwise the speaker is placed before it with a colon.
		if (!ecList.get(position).getPC_Speaker().equals("null") && !ecList.get(position).getPC_Speaker().equals("")){
			viewHolder.bsenTxt.setText(ecList.get(position).getPC_Speaker() + ":"
					+ ecList.get(position).getPC_CONTENT());	
		}else{
			viewHolder.bsenTxt.setText(ecList.get(position).getPC_CONTENT());	
		}
		
		viewHolder.chineseTxt.setText(ecList.get(position).getPC_EXPLAIN());
		// Binding resets the background from the speaker, so a style set by an
		// updateViewBackground method is lost when the row is rebound.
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
		// Rows never take list clicks.
		return false;
	}
	
	public static class ViewHolder {

		public TextView bsenTxt;
		public TextView chineseTxt;

		public RelativeLayout relativeLayout;
	}
}
