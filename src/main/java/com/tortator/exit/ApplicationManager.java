/*
 * Keeps weak references to opened activities so that exit() can finish every one still alive. Each
 * activity registers through the shared instance from getInstance(), and addActivity drops
 * collected or finishing entries before appending.
 */
package com.tortator.exit;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开过的界面，退出时逐一关闭
 */
public class ApplicationManager {

	private static ApplicationManager instance;
	private List<WeakReference<Activity>> activityList = new ArrayList<WeakReference<Activity>>();

	public static synchronized ApplicationManager getInstance() {
		if (instance == null) {
			instance = new ApplicationManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// 已回收或已结束的界面不再保留
		for (int i = activityList.size() - 1; i >= 0; i--) {
			// Walks backward so that removing index i never shifts an entry not yet checked.
			Activity a = activityList.get(i).get();
			if (a == null || a.isFinishing()) {
				activityList.remove(i);
			}
		}
		activityList.add(new WeakReference<Activity>(activity));
	}

	public void exit() {
		for (WeakReference<Activity> reference : activityList) {
			Activity activity = reference.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
