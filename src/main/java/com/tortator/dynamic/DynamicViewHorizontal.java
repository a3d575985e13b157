/*
 * Wraps the dynamic_view_horizontal layout in a LinearLayout built in code, and sizes itself to
 * wrap its content however the parent sets its params.
 */
package com.tortator.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tortator.activity.R;

public class DynamicViewHorizontal extends LinearLayout {
	public DynamicViewHorizontal(Context context) {
		super(context);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null root means the inflated layout's own root size attributes are not applied when it
		// is added below.
		View v = mInflater.inflate(R.layout.dynamic_view_horizontal, null);
		addView(v);

	}

	/**
	 * Does not inflate the horizontal layout, so an instance declared in XML stays empty.
	 */
	public DynamicViewHorizontal(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		super.setLayoutParams(params);
	}
}
