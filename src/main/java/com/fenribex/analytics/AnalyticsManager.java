package com.fenribex.analytics;

import android.content.Context;

import com.devandro.free.downloadmanager.R;
import com.google.android.gms.analytics.i;
import com.google.android.gms.analytics.internal.q;
import com.google.android.gms.analytics.j;
import com.google.android.gms.analytics.k;
import com.google.android.gms.analytics.m;
import com.google.android.gms.analytics.o;

import java.util.HashMap;

/**
 * Sends screen views, events and exceptions to Google Analytics.
 */

public class AnalyticsManager {

	/**
	 * Shared across all instances, so each tracker name gets one tracker per process.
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
	 * Builds the exception text plus its top stack frame, capped at 150 characters.
	 */
	private String composeDescription(Throwable ex) {
		StringBuilder sb = new StringBuilder();
		sb.append(ex);
		sb.append(":");

		StackTraceElement[] stackTrace = ex.getStackTrace();
		if (stackTrace != null && stackTrace.length > 0) {
			sb.append(stackTrace[0]);
		}

		// A 400-character description is cut to its first 150 characters.
		if (sb.length() > 150) {
			return sb.substring(0, 150);
		} else {
			return sb.toString();
		}
	}

	/**
	 * Synchronized so two threads cannot both miss the map and create duplicate trackers.
	 */
	private synchronized o getTracker(TrackerName trackerName, String trackingId) {
		if (!trackers.containsKey(trackerName)) {
			i analytics = i.a(this.context);
			o tracker = analytics.a(trackingId);
			trackers.put(trackerName, tracker);

		}
		return (o) trackers.get(trackerName);
	}

	public void track() {
		o appTracker = getTracker(TrackerName.APP_TRACKER, trackingId);

		appTracker.a("MainActivity");
		appTracker.a(new m().a());
	}

	/**
	 * Sends one event hit with category, action and label under the app tracker.
	 */
	public void track(String category, String action, String opt_label) {
		o appTracker = getTracker(TrackerName.APP_TRACKER, trackingId);

		j eventBuilder = new j();

		eventBuilder.a("&ec", category);
		eventBuilder.a("&ea", action);
		eventBuilder.a("&el", opt_label);

		appTracker.a(eventBuilder.a());
	}

	/**
	 * The fatal flag is converted to the parameter form expected by the exception hit.
	 */
	public void trackException(Throwable ex, boolean fatal) {
		o appTracker = getTracker(TrackerName.APP_TRACKER, trackingId);

		k eventBuilder = new k();
		eventBuilder.a("&exd", composeDescription(ex));
		eventBuilder.a("&exf", q.a(fatal));
		appTracker.a(eventBuilder.a());
	}
}
