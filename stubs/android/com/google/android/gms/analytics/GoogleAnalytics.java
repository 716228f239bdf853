// Stand-in for the Play services analytics entry point (the analytics service is not reachable
// here): one instance per process; what it would send goes to logcat.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

	static final String TAG = "Analytics";

	private static GoogleAnalytics instance;

	private final Logger logger = new Logger();
	boolean dryRun = false;
	boolean appOptOut = false;

	private GoogleAnalytics() {
	}

	/**
	 * The context goes unused here, unlike in Play services.
	 */
	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Logger getLogger() {
		return logger;
	}

	/**
	 * In dry run the hits are still logged, marked as not sent.
	 */
	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}

	/**
	 * Only logged; no hits are queued here, whereas Play services dispatches them at this period.
	 */
	public void setLocalDispatchPeriod(int seconds) {
		Log.d(TAG, "dispatch period " + seconds + " s");
	}

	/**
	 * While opted out nothing is logged.
	 */
	public void setAppOptOut(boolean optOut) {
		this.appOptOut = optOut;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(this, trackingId);
	}

	public void reportActivityStart(Activity activity) {
		registrar("activity start " + activity.getClass().getSimpleName());
	}

	public void reportActivityStop(Activity activity) {
		registrar("activity stop " + activity.getClass().getSimpleName());
	}

	void registrar(String texto) {
		if (!appOptOut) {
			Log.i(TAG, (dryRun ? "[dry run] " : "") + texto);
		}
	}
}
