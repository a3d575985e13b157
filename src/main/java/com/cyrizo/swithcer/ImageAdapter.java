/*
 * Drives a Gallery that scrolls without end over one list of image URLs. It reports
 * Integer.MAX_VALUE items and maps every position back into the list by modulo, so scrolling past
 * the last URL wraps to the first. getView reuses item views through ViewHolder and loads each URL
 * with FinalBitmap. It then tells the hosting MainActivity which index is showing. The context
 * must therefore be a MainActivity, and the list must not be empty.
 */
package com.cyrizo.swithcer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.tortator.activity.MainActivity;
import com.tortator.activity.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

@SuppressWarnings("deprecation")
public class ImageAdapter extends BaseAdapter {

	/**
	 * Static, so every new adapter replaces the list that all instances and getItem read.
	 */
	public static List<String> imageUrls;
	Uri uri;
	private Context context;
	private FinalBitmap fb;
	Intent intent;
	/**
	 * Message code 0 refreshes the gallery on this handler's thread; any other code only reaches
	 * the base handler.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					self.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {

			}
		};
	};

	/**
	 * Set in the constructor so the anonymous handler can reach this adapter.
	 */
	private ImageAdapter self;

	public ImageAdapter(List<String> list, Context context) {
		imageUrls = list;
		this.context = context;
		self = this;
		fb = FinalBitmap.create(this.context);
	}

	@Override
	public int getCount() {
		// Makes the gallery look unbounded; getItem and getView turn each position into a real
		// index with position % size, and a size of 0 makes that modulo throw ArithmeticException.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Example: with 3 URLs, position 7 gives 7 % 3 = 1, the second URL.
		return imageUrls.get(position % (imageUrls.size()));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		ImageView imageView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the Gallery.LayoutParams set next are the only layout
			// params the view carries.
			convertView = LayoutInflater.from(context).inflate(R.layout.item,
					null);
			Gallery.LayoutParams param = new Gallery.LayoutParams(
					Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(param);
			holder.imageView = convertView
					.findViewById(R.id.gallery_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		new BitmapUtils(context);

		fb.display(holder.imageView, imageUrls.get(position
				% (imageUrls.size())));

		System.out.println("=="
				+ imageUrls.get(position % (imageUrls.size())));

		// FIT_XY stretches the bitmap to fill the view. The call after this casts context to
		// MainActivity and passes the wrapped index, always in 0..size-1.
		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		((MainActivity) context).changePointView((position % imageUrls.size()));
		return convertView;
	}
}
