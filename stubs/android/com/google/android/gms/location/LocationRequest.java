// Stand-in for the Play services LocationRequest (the Play services app is absent here): holds the
// values FusedLocationProviderApi hands on to LocationManager.
package com.google.android.gms.location;

public class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	int priority = PRIORITY_HIGH_ACCURACY;
	long interval = 60 * 1000;
	long fastestInterval = 60 * 1000;

	private LocationRequest() {
	}

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public LocationRequest setInterval(long millis) {
		this.interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		this.fastestInterval = millis;
		return this;
	}
}
