// Stand-in for the Play services map (the map renderer is absent here): only the InfoWindowAdapter
// interface the balloon classes implement.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;

public final class GoogleMap {

	private GoogleMap() {
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}
}
