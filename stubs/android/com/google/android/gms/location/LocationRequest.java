// Stand-in for the Play services LocationRequest (the Play services app is absent here): holds the
// interval FusedLocationProviderApi hands on to LocationManager; priority and fastest interval
// change nothing here.
package com.google.android.gms.location;

public class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	/**
	 * Defaults to one minute, while Play services defaults to one hour.
	 */
	long interval = 60 * 1000;

	private LocationRequest() {
	}

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		return this;
	}

	public LocationRequest setInterval(long millis) {
		this.interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		return this;
	}
}
