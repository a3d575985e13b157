package com.tortator.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Both constructors keep the context in a public field; the second also sets the given view as
 * the content.
 */
public class MyDialog extends Dialog{
	public Context context;
	public MyDialog(Context context) {
		super(context);
		this.context=context;
	}
	public MyDialog(Context context, View view) {
		super(context);
		this.context=context;
		setContentView(view);
	}
}
