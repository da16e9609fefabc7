/*
 * Builds Google Analytics hits on one tracker per TrackerName. Each tracker is created lazily from
 * the tracking id read from resources at construction and cached in a static map shared by all
 * instances. Each public method fetches that tracker and sends a single hit, and exception hits
 * carry a description cut to at most 150 characters.
 */
package com.fenribex.analytics;

import android.content.Context;

import com.devandro.free.downloadmanager.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Sends screen views, events and exceptions to Google Analytics.
 */

public class AnalyticsManager {

	/**
	 * Static, so a tracker created by one instance is returned to every later instance whatever
	 * context or tracking id that instance holds.
	 */
	private static HashMap trackers = new HashMap();
	private Context context;
	private String trackingId;

	public AnalyticsManager(Context context) {
		super();
		this.context = context;

		trackingId = context.getString(R.string.ga_tracking_id);
	}

	/**
	 * Joins the throwable's string form, a colon and its top stack frame, then truncates; e.g. a
	 * 200-character result keeps only characters 0 to 149.
	 */
	private String composeDescription(Throwable ex) {
		StringBuilder sb = new StringBuilder();
		sb.append(ex);
		sb.append(":");

		StackTraceElement[] stackTrace = ex.getStackTrace();
		if (stackTrace != null && stackTrace.length > 0) {
			sb.append(stackTrace[0]);
		}

		if (sb.length() > 150) {
			return sb.substring(0, 150);
		} else {
			return sb.toString();
		}
	}

	/**
	 * Synchronized so two callers cannot both miss the key and each create a tracker.
	 */
	private synchronized Tracker getTracker(TrackerName trackerName, String trackingId) {
		if (!trackers.containsKey(trackerName)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this.context);
			Tracker tracker = analytics.newTracker(trackingId);
			trackers.put(trackerName, tracker);

		}
		return (Tracker) trackers.get(trackerName);
	}

	public void track() {
		Tracker appTracker = getTracker(TrackerName.APP_TRACKER, trackingId);

		// Every screen view is reported under this one fixed screen name.
		appTracker.setScreenName("MainActivity");
		appTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public void track(String category, String action, String opt_label) {
		Tracker appTracker = getTracker(TrackerName.APP_TRACKER, trackingId);

		HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();

		eventBuilder.set("&ec", category);
		eventBuilder.set("&ea", action);
		eventBuilder.set("&el", opt_label);

		appTracker.send(eventBuilder.build());
	}

	public void trackException(Throwable ex, boolean fatal) {
		Tracker appTracker = getTracker(TrackerName.APP_TRACKER, trackingId);

		HitBuilders.ExceptionBuilder eventBuilder = new HitBuilders.ExceptionBuilder();
		eventBuilder.set("&exd", composeDescription(ex));
		eventBuilder.setFatal(fatal);
		appTracker.send(eventBuilder.build());
	}
}
