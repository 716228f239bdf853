/*
 * Balloon for a marker with a title: it inflates a fresh layout each time, shows the title and
 * snippet, and wires the detail button to the callback.
 */
package br.com.calnovan.mapa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.melsalor.taxi.taximachine.R;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;
import br.com.melsalor.taxi.taximachine.util.Util;

import com.google.android.gms.maps.model.Marker;

public class TaxiEmAndamentoBalloon extends InfoWindowAdapterBase {

	public TaxiEmAndamentoBalloon(final Context ctx, ICallback callback, MapWrapperLayout mapWrapper) {
		super(ctx, callback, mapWrapper);
	}

	@Override
	public View getInfoWindow(final Marker marker) {

		// If Util.ehVazio treats the title as empty, this returns null and the map uses its
		// default window.
		if (!Util.ehVazio(marker.getTitle())) {

			infoView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.taxi_emandamento_balloon_overlay, null);

			TextView title = (TextView) infoView.findViewById(R.id.balloon_item_title);
			title.setText(marker.getTitle());

			TextView snippet = (TextView) infoView.findViewById(R.id.balloon_item_snippet);
			snippet.setText(marker.getSnippet());

			ImageButton btnDetalhe = (ImageButton) infoView.findViewById(R.id.btnDetalhe);
			addViewTouchListener(btnDetalhe, marker, null, null);
			// This call must come after the inflation, because the base class passes infoView only
			// when it is non-null and would otherwise pass the previous marker's view.
			super.getInfoWindow(marker);
			return infoView;
		}
		return null;
	}
}
