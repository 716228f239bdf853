// Stand-in for the Play services map coordinate (the map renderer is absent here): latitude and
// longitude in degrees, read as public fields by android-maps-utils' SphericalUtil.
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// Kept as given; Play services clamps latitude and wraps longitude.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
