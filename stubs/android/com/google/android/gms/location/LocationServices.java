// Stand-in for the Play services LocationServices entry point (the Play services app is absent
// here): the marker for GoogleApiClient.Builder.addApi and the fused location API, which hands on to
// Android's LocationManager.
package com.google.android.gms.location;

public class LocationServices {

	/**
	 * A plain marker object rather than an Api.
	 */
	public static final Object API = new Object();

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	private LocationServices() {
	}
}
