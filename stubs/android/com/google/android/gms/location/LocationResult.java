// Stand-in for the Play services LocationResult (the Play services app is absent here): reads the
// fix that LocationManager puts in a PendingIntent's extra LocationManager.KEY_LOCATION_CHANGED.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

public class LocationResult {

	/**
	 * A single fix; the Play services result holds a list, and its getLastLocation gives the
	 * newest.
	 */
	private final Location location;

	private LocationResult(Location location) {
		this.location = location;
	}

	public static boolean hasResult(Intent intent) {
		return intent != null && intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED) instanceof Location;
	}

	/**
	 * Null when the intent carries no fix.
	 */
	public static LocationResult extractResult(Intent intent) {
		if (!hasResult(intent)) {
			return null;
		}
		return new LocationResult((Location) intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED));
	}

	public Location getLastLocation() {
		return location;
	}
}
