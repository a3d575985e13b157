/*
 * ListView subclass that holds a public LinearLayout header and reports its horizontal scroll
 * offset.
 */
package com.tortator.util;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

public class HVListView extends ListView {

	public LinearLayout mListHead;

    public HVListView(Context context) {
        super(context);
    }

    public int getHeadScrollX(){
    	return mListHead.getScrollX();
    }
}
