/*
 * Holds a MainActivity through a weak reference so the holder does not keep it alive; get returns
 * null if it was never set or has been collected.
 */
package com.fenribex.common;

import com.fenribex.MainActivity;

import java.lang.ref.WeakReference;

public class MainActivityHolder {
	private WeakReference<MainActivity> activityRef;
	
	public MainActivityHolder() {}
	
	public MainActivityHolder(MainActivity activity) {
		activityRef = new WeakReference<MainActivity>(activity);
	}
	
	public MainActivity get() {
		return (activityRef == null) ? null : activityRef.get();
	}
	
	public void set(MainActivity activity) {
		activityRef = new WeakReference<MainActivity>(activity);
	}

}
