/*
 * Keeps a process-wide stack of activities: pushActivity appends, popActivity removes, and the
 * static finders and finishers read or empty the same list, whose last element counts as the
 * current activity. The finish methods remove entries and call finish, while popActivity only
 * removes.
 */
package com.calvato.mylibrary.tools;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity 管理类
 */
public class AppManager {

    private static final String TAG = "AppManager";
    private static List<Activity> list;
    /**
     * Creating the instance during class initialization runs the constructor, which assigns the
     * static list before any static method can use it.
     */
    private static final AppManager instance = new AppManager();

    private AppManager() {
        list = Collections.synchronizedList(new LinkedList<>());
    }

    public static AppManager getInstance() {
        return instance;
    }


    /**
     * Duplicates are not checked, so pushing the same activity twice stores two entries.
     */
    public void pushActivity(Activity activity) {
        if (null != list) {
            Log.e(TAG, "pushActivity: ");
            list.add(activity);
        }
    }


    /**
     * Removes only the first matching entry and does not finish the activity.
     */
    public void popActivity(Activity activity) {
        if (list != null && list.contains(activity)) {
            Log.e(TAG, "popActivity: ");
            list.remove(activity);
        }
    }

    public static Activity currentActivity() {
        if (null != list && !list.isEmpty())
            return list.get(list.size() - 1);
        else return null;
    }

    public static void finishCurrentActivity() {
        if (null != list && !list.isEmpty())
            finishActivity(list.get(list.size() - 1));
    }


    /**
     * Removes the entry before finishing it, so the list no longer reports it as current.
     */
    public static void finishActivity(Activity activity) {

        if (null != list && !list.isEmpty() && null != activity) {
            list.remove(activity);
            activity.finish();
        }
    }

    public static void finishActivity(Class<?> cls) {

        // iterate over a copy, finishActivity removes from the list
        if (null != list && !list.isEmpty())
            for (Activity activity : new ArrayList<>(list))
                if (activity.getClass().equals(cls)) finishActivity(activity);
    }


    /**
     * Matches the exact class, not subclasses, and returns the oldest matching entry or null.
     */
    public static Activity findActivity(Class<?> cls) {
        Activity ac = null;
        if (list != null) {
            for (Activity activity : list) {
                if (activity.getClass().equals(cls)) return activity;
            }
        }
        return ac;
    }


    /**
     * Finishes entries in push order, oldest first, then clears the list in one step.
     */
    public static void finishAllActivity() {

        if (list == null) return;
        for (Activity activity : list) {
            activity.finish();
        }
        list.clear();
    }


    /**
     * Exceptions from finishing are printed, not thrown to the caller.
     */
    public static void appExit() {
        try {
            finishAllActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
