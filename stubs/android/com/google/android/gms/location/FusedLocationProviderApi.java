// Stand-in for the Play services FusedLocationProviderApi (the Play services app is absent here).
// Every call goes to Android's LocationManager, for the GPS and network providers.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

	private static final String[] PROVEDORES = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	FusedLocationProviderApi() {
	}

	private static LocationManager getLocationManager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The newest last-known location over all providers, or null when none has one.
	 */
	public Location getLastLocation(GoogleApiClient client) {
		LocationManager lm = getLocationManager(client);
		Location melhor = null;
		// A provider without permission is skipped, so this can give null where Play services
		// throws SecurityException.
		for (String provedor : lm.getAllProviders()) {
			try {
				Location loc = lm.getLastKnownLocation(provedor);
				if (loc != null && (melhor == null || loc.getTime() > melhor.getTime())) {
					melhor = loc;
				}
			} catch (SecurityException e) {
				// no permission for this provider
			}
		}
		return melhor;
	}

	/**
	 * Available when the GPS or the network provider is on.
	 */
	public LocationAvailability getLocationAvailability(GoogleApiClient client) {
		LocationManager lm = getLocationManager(client);
		boolean ativo = false;
		for (String provedor : PROVEDORES) {
			try {
				ativo |= lm.isProviderEnabled(provedor);
			} catch (IllegalArgumentException e) {
				// provider absent on this device
			}
		}
		return new LocationAvailability(ativo);
	}

	/**
	 * Registers the PendingIntent with both providers at the request's interval. LocationManager
	 * sends each fix in the extra LocationManager.KEY_LOCATION_CHANGED, which LocationResult reads.
	 */
	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, PendingIntent callbackIntent) {
		LocationManager lm = getLocationManager(client);
		for (String provedor : PROVEDORES) {
			try {
				// Minimum distance 0; a missing permission is passed over silently here, whereas
				// Play services throws SecurityException.
				lm.requestLocationUpdates(provedor, request.interval, 0, callbackIntent);
			} catch (IllegalArgumentException e) {
				// provider absent on this device
			} catch (SecurityException e) {
				// no location permission
			}
		}
	}

	public void removeLocationUpdates(GoogleApiClient client, PendingIntent callbackIntent) {
		if (callbackIntent != null) {
			getLocationManager(client).removeUpdates(callbackIntent);
		}
	}
}
