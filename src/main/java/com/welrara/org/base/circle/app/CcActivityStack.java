/*
 * Process-wide list of open activities, held by a lazily created singleton. BaseActivity adds each
 * screen in onCreate and removes it in onDestroy, so the last element is the most recently created
 * live screen. The finishing methods loop over a copy, so removals from the stack during the loop
 * do not disturb the iteration.
 */
package com.welrara.org.base.circle.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 已打开的Activity栈（BaseActivity 在 onCreate 时加入、onDestroy 时移出）
 */
public class CcActivityStack {

	private static CcActivityStack instance;
	/**
	 * Ordered by creation. removeActivity deletes the matching entry wherever it sits, not just
	 * the top.
	 */
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private CcActivityStack() {
	}

	public static CcActivityStack create() {
		if (instance == null) {
			instance = new CcActivityStack();
		}
		return instance;
	}

	/**
	 * 加入栈顶
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 移出栈（不结束它）
	 */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 栈顶（最后打开）的Activity，栈空时为null
	 */
	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		List<Activity> activities = new ArrayList<Activity>(activityStack);
		// Cleared before finishing, so the later onDestroy removals find nothing left to remove.
		activityStack.clear();
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束除栈顶外的所有Activity
	 */
	public void finishAllOtherActivity() {
		Activity current = currentActivity();
		List<Activity> activities = new ArrayList<Activity>(activityStack);
		for (Activity activity : activities) {
			if (activity != current) {
				activityStack.remove(activity);
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}

	/**
	 * 退出应用：结束所有Activity
	 */
	public void appExit() {
		finishAllActivity();
	}
}
