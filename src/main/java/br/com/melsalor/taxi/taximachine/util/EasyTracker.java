package br.com.melsalor.taxi.taximachine.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import br.com.melsalor.taxi.taximachine.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

/*
 * Wrapper class that builds Google Tracker for all activities that want to use tracker
 */
public class EasyTracker {

	/**
	 * One process-wide instance. The first caller's application context stays as its context.
	 */
	private static EasyTracker instance;

	private Context context;

	private Tracker tracker = null;
	private String propertyId;
	// SharedPreferences holds its listeners weakly: this field keeps the opt-out listener alive
	private SharedPreferences.OnSharedPreferenceChangeListener trackingListener;

	// Period of time when GoogleAnalytics class may dispatch all queued hits in seconds
	private static final int GA_DISPATCH_PERIOD = 30;

	// Used for opt-out
	private static final String TRACKING_PREF_KEY = "trackingPreference";

	// When true, hits are not sent to Google Analytics
	private static final boolean DRY_RUN = false;

	/**
	 * Only the first call sets the context and property id. Later calls ignore their argument and
	 * return the same instance.
	 */
	public static EasyTracker getInstance(Activity ctx) {
		if (instance == null) {
			instance = new EasyTracker();
			instance.context = ctx.getApplicationContext();
            instance.propertyId = ctx.getString(R.string.ga_trackingId);
			instance.getGoogleTracker();
		}

		return instance;
	}

	/**
	 * Returns currently initialized instance of the tracker. In case there is no tracker initialized,
	 * the method initialize the tracker and returns the instance of it.
	 * @return Google Tracker
	 */
	private synchronized Tracker getGoogleTracker() {
		// Built lazily once. synchronized keeps concurrent callers from creating two trackers.
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
			Logger logger = analytics.getLogger();
			logger.setLogLevel(Logger.LogLevel.VERBOSE);
			analytics.setDryRun(DRY_RUN);

			// Queued hits are sent every 30 seconds instead of one by one.
			analytics.setLocalDispatchPeriod(GA_DISPATCH_PERIOD);
			tracker = analytics.newTracker(propertyId);
			tracker.enableExceptionReporting(true);

			// Check for tracking preference (opt-out)
			SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			// Opt-out follows the "trackingPreference" boolean, and a missing value means tracking
			// is on. Only changes made after this registration reach setAppOptOut.
			trackingListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
				@Override
				public
				void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
					if (key.equals(TRACKING_PREF_KEY)) {
						GoogleAnalytics.getInstance(context).setAppOptOut(sharedPreferences.getBoolean(key, false));
					}
				}
			};
			userPrefs.registerOnSharedPreferenceChangeListener(trackingListener);
		}
		return tracker;
	}

	/**
	 * Send event to Google Analytics server
	 * @param action action column of Google Analytics report
	 * @param label label column of Google Analytics report
	 * @param screenName screen name set on the tracker
	 * @param value value column of Google Analytics report
	 */
	public void sendEvent(String action, String label, String screenName, long value) {
		Tracker tracker = getGoogleTracker();
		// The screen name stays on the shared tracker and is attached to later hits until changed
		// again.
		tracker.setScreenName(screenName);

		tracker.send(new HitBuilders.EventBuilder().setAction(action).setLabel(label).setValue(value).build());
	}

	/**
	 * Sets the screen name on the tracker and sends a screen view hit.
	 * @param screenName name of the screen to report
	 */
	public void sendView(String screenName) {
		Tracker tracker = getGoogleTracker();

		// Set screen name
		tracker.setScreenName(screenName);

		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Uses the stored context to reach GoogleAnalytics but reports the Activity passed in.
	 */
	public void activityStart(Activity activity) {
		GoogleAnalytics.getInstance(context).reportActivityStart(activity);
	}

	public void activityStop(Activity activity) {
		GoogleAnalytics.getInstance(context).reportActivityStop(activity);
	}

}
