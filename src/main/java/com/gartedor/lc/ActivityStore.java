/*
 * Keeps a static list of weak references to registered activities so screens can be closed in
 * bulk. finishAll closes every live one and empties the list, while clearTop closes all but five
 * main and tab screens.
 */
package com.gartedor.lc;

import android.app.Activity;

import com.gartedor.lc.activity.AccountActivity;
import com.gartedor.lc.activity.LoanNextTabActivity;
import com.gartedor.lc.activity.MainActivityGroup;
import com.gartedor.lc.activity.MessageActivity;
import com.gartedor.lc.activity.SettingsActivity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class ActivityStore {
	
	/**
	 * Weak references let a closed activity be garbage collected; a cleared reference then reads
	 * null, which both loops skip.
	 */
	private static LinkedList<WeakReference<Activity>> activityList = 
			new LinkedList<WeakReference<Activity>>();
	
	public static void addActivity(Activity activity) {
		activityList.add(new WeakReference<Activity>(activity));
	}
	
	public static void finishAll() {
		for (WeakReference<Activity> weak : activityList) {
			if (weak.get() != null) {
				weak.get().finish();
			}
		}
		activityList.clear();
	}
	
	/**
	 * Matches on simple class name, so an activity whose simple name equals one of the five kept
	 * classes stays open. Entries are not removed here, only by finishAll.
	 */
	public static void clearTop() {
		for (WeakReference<Activity> weak : activityList) {
			if (weak.get() != null && !weak.get().getClass().getSimpleName().equals(MainActivityGroup.class.getSimpleName())
					&& !weak.get().getClass().getSimpleName().equals(MessageActivity.class.getSimpleName()) 
					&& !weak.get().getClass().getSimpleName().equals(AccountActivity.class.getSimpleName()) 
					&& !weak.get().getClass().getSimpleName().equals(SettingsActivity.class.getSimpleName()) 
					&& !weak.get().getClass().getSimpleName().equals(LoanNextTabActivity.class.getSimpleName())){
				weak.get().finish();
			}
		}
	}
	
}
