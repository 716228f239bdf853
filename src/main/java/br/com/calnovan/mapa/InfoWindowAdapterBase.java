/*
 * Base map info-window adapter that hands a marker and a prepared view to a MapWrapperLayout
 * instead of returning the view to the map. Subclasses fill infoView before calling getInfoWindow
 * here, and wire buttons through addViewTouchListener, whose confirmed clicks forward the button's
 * tag to the shared ICallback.
 */
package br.com.calnovan.mapa;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import br.com.melsalor.taxi.taximachine.servico.core.ICallback;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.io.Serializable;

public abstract class InfoWindowAdapterBase implements GoogleMap.InfoWindowAdapter {

	protected Context context;
	protected MapWrapperLayout mapWrapper;
	protected ICallback callback;
	protected View infoView;

	public InfoWindowAdapterBase() {
	}

	public InfoWindowAdapterBase(final Context ctx, ICallback callback, MapWrapperLayout mapWrapper) {
		this.callback = callback;
		context = ctx;
		this.mapWrapper = mapWrapper;
	}

	@Override
	public View getInfoWindow(final Marker marker) {

		if (mapWrapper != null && infoView != null) {

			mapWrapper.setMarkerWithInfoWindow(marker, infoView);
		}

		// Returning null lets the map fall back to getInfoContents and then to its default window.
		return null;
	}

	@Override
	public View getInfoContents(final Marker marker) {
		return null;
	}

	protected void addViewTouchListener(View v, final Marker marker, Drawable backgroundPressed, Drawable backgroundNormal) {
		// The listener's constructor takes the normal background before the pressed one, the
		// reverse of this method's parameter order.
		OnInfoWindowElemTouchListener viewActionListener = new OnInfoWindowElemTouchListener(v, backgroundNormal, backgroundPressed) {

			@Override
			protected void onClickConfirmed(View v, Marker marker) {
				if (callback != null) {
					callback.callback(null, v.getTag() != null ? (Serializable) v.getTag() : null);
				}
			}
		};

		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			}
		});

		viewActionListener.setMarker(marker);
		v.setOnTouchListener(viewActionListener);
	}
}
