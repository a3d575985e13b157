/*
 * Wraps the dynamic_view layout in a LinearLayout built in code, and forces wrap-content size in
 * setLayoutParams whatever the parent passes.
 */
package com.tortator.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tortator.activity.R;

public class DynamicView extends LinearLayout {
	public DynamicView(Context context) {
		super(context);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.dynamic_view, null);
		addView(v);

	}

	/**
	 * The XML constructor does not inflate dynamic_view, so an instance declared in a layout file
	 * starts with no child.
	 */
	public DynamicView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Changes the passed object itself, so any view sharing these params also becomes
		// wrap-content.
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		super.setLayoutParams(params);
	}

}
