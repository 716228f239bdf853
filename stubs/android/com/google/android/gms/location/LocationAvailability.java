// Stand-in for the Play services LocationAvailability (the Play services app is absent here):
// whether a location provider is on.
package com.google.android.gms.location;

public class LocationAvailability {

	private final boolean disponivel;

	LocationAvailability(boolean disponivel) {
		this.disponivel = disponivel;
	}

	public boolean isLocationAvailable() {
		return disponivel;
	}
}
