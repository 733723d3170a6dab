/*
 * Keeps one process-wide static Stack of activities: pages push themselves with addActivity, and
 * callers read or finish the top one. Only finishCurrentActivity removes entries here, while
 * getActivityStack hands out the live stack, which callers can change directly.
 */
package tesla.lanrelor.com.teslaui.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the open page activities, newest on top; the navigator pops and finishes through it.
 */
public class AppManager {
    private static final Stack<Activity> activityStack = new Stack<>();

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** The activity on top of the stack, or null when none is open. */
    public static Activity currentActivity() {
        // lastElement is the most recently added activity, which is the top of the stack.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /** Takes the top activity off the stack and finishes it. */
    public static void finishCurrentActivity() {
        if (!activityStack.isEmpty()) {
            // pop runs before finish, so the activity is already off the stack by the time it
            // starts finishing.
            activityStack.pop().finish();
        }
    }

    public static Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public static int getLength() {
        return activityStack.size();
    }
}
