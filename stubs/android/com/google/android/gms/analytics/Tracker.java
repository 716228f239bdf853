// Stand-in for the Play services analytics tracker (the analytics service is not reachable here):
// each hit goes to logcat with the tracking id and the current screen name.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	private final GoogleAnalytics analytics;
	private final String trackingId;
	private String screenName;

	Tracker(GoogleAnalytics analytics, String trackingId) {
		this.analytics = analytics;
		this.trackingId = trackingId;
	}

	/**
	 * Empty here; Play services reports uncaught exceptions as hits.
	 */
	public void enableExceptionReporting(boolean enable) {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		analytics.registrar(trackingId + " screen=" + screenName + " " + hit);
	}
}
