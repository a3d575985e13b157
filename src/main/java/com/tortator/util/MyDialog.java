package com.tortator.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Both constructors keep the context in a public field.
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
	}
}
