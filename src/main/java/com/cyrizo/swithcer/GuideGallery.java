/*
 * A Gallery whose touch handling pauses and resumes MainActivity's automatic paging. A press
 * clears the timer task's timeCondition. A release or cancel clears MainActivity's timeFlag, which
 * its watcher thread notices.
 */
package com.cyrizo.swithcer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.tortator.activity.MainActivity;

/**
 * 首页轮播图：手指按住时暂停自动翻页，松开后由MainActivity的监视线程恢复
 */
@SuppressWarnings("deprecation")
public class GuideGallery extends Gallery {

	private MainActivity imageActivity;

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageActivity(MainActivity imageActivity) {
		this.imageActivity = imageActivity;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches before an activity and its timer task are set only scroll the gallery.
		if (imageActivity != null && imageActivity.timeTask != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 按下：定时任务在下一次翻页前等待
				imageActivity.timeTask.timeCondition = false;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// 松开：监视线程看到timeFlag为false后唤醒定时任务
				imageActivity.timeFlag = false;
				break;
			}
		}
		// Every event still reaches Gallery, so swiping works in all cases.
		return super.onTouchEvent(event);
	}
}
