package com.fenribex.analytics;

/**
 * Enum used to identify the tracker that needs to be used for tracking.
 * 
 */



public enum TrackerName {
	    /**
	     * The only tracker key; AnalyticsManager caches one tracker under it.
	     */
	    APP_TRACKER
}
