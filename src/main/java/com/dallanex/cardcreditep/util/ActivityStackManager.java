/*
 * Keeps one process-wide stack of live activities so that code with no activity of its own can
 * find the newest one. MainApplication's lifecycle callbacks fill it.
 */
package com.dallanex.cardcreditep.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用的 Activity 栈
 */
public class ActivityStackManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ActivityStackManager instance = new ActivityStackManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static ActivityStackManager getInstance() {
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    public void popActivity(Activity activity) {
        // Uses Stack.remove(Object), which drops the first equal entry at any position and leaves
        // the stack unchanged if the activity is absent.
        activityStack.remove(activity);
    }

    /**
     * The newest activity, or null when none is open.
     */
    public Activity getCurrentActivity() {
        return activityStack.isEmpty() ? null : activityStack.peek();
    }
}
