/*
 * Wraps the dynamic_view_horizontal_word layout in a LinearLayout built in code, and forces
 * wrap-content width and height whenever layout params are set.
 */
package com.tortator.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tortator.activity.R;

public class DynamicViewHorizontalWord extends LinearLayout {
	public DynamicViewHorizontalWord(Context context) {
		super(context);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root, the layout's own root width and height attributes are dropped, and
		// addView gives it default params.
		View v = mInflater.inflate(R.layout.dynamic_view_horizontal_word, null);
		addView(v);

	}

	/**
	 * Unlike the one-argument constructor, this one inflates nothing, so an XML-declared instance
	 * has no child view.
	 */
	public DynamicViewHorizontalWord(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		super.setLayoutParams(params);
	}
}
