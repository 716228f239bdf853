/*
 * Shows the rides held in the CorridasDisponiveisTaxiObj singleton as a list, or a "no rides"
 * message when there are none. Both onResume and the main button end in atualizarTela, which
 * builds a new adapter from whatever the singleton holds at that moment. Before that, the main
 * button copies the current available rides from CorridasDisponiveisService into the singleton.
 * The static helpers getDistancia and descreverCorridas format the same ride objects as text, and
 * MainTaxistaActivity uses them for its popup.
 */
package br.com.melsalor.taxi.taximachine.taxista;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.com.melsalor.taxi.taximachine.R;
import br.com.melsalor.taxi.taximachine.ServicesControllerActivity;
import br.com.melsalor.taxi.taximachine.obj.enumerator.StatusMainButtonEnum;
import br.com.melsalor.taxi.taximachine.obj.json.CorridasDisponiveisObj;
import br.com.melsalor.taxi.taximachine.obj.telas.CorridasDisponiveisTaxiObj;
import br.com.melsalor.taxi.taximachine.servico.CorridasDisponiveisService;
import br.com.melsalor.taxi.taximachine.util.ManagerUtil;
import br.com.melsalor.taxi.taximachine.util.Util;

/**
 * Lists the rides handed over in CorridasDisponiveisTaxiObj, pickup address and distance each.
 * The main button reloads them from the latest available rides.
 */
public class CorridasActivity extends ServicesControllerActivity {

	/**
	 * Visible only when there are no rides; the list is hidden at the same time.
	 */
	private TextView txtMensagem;
	private ListView lista;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.corridas);
	}

	@Override
	protected void inicializarView() {
		super.inicializarView();

		// A press of this main button lands in doMainButtonPressed below, which refills this same
		// screen instead of opening another.
		setMainButton(StatusMainButtonEnum.CORRIDA);

		Button backButton = (Button) findViewById(R.id.btnBackHeader);
		backButton.setVisibility(View.VISIBLE);
		backButton.setText(R.string.voltar);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.btnHeaderDireito).setVisibility(View.GONE);

		((TextView) findViewById(R.id.txtHeader)).setText(R.string.corridas);

		txtMensagem = (TextView) findViewById(R.id.txtMensagem);
		// The text is set once and the view starts hidden; atualizarTela alone decides when it
		// shows.
		txtMensagem.setText(R.string.nenhumacorrida);
		txtMensagem.setVisibility(View.GONE);

		lista = (ListView) findViewById(R.id.listaCorridas);
	}

	/**
	 * This is already the rides screen: the list is refilled in place.
	 */
	@Override
	protected void doMainButtonPressed() {
		// If any call in the chain throws, for example on a null along
		// getResponse().getDisponiveis(), the exception is dropped and the singleton keeps its
		// previous rides.
		try {
			CorridasDisponiveisTaxiObj c = CorridasDisponiveisTaxiObj.getInstance();
			c.setCorridasJson(CorridasDisponiveisService.getCorridaDisponivelPopupTaxista().getResponse().getDisponiveis());
		} catch (Exception e) {}

		// The screen is redrawn even when the copy above failed, so it then shows the rides the
		// singleton already held.
		atualizarTela();
	}

	@Override
	public void onResume() {
		super.onResume();

		// A logged-out driver never sees this screen; it closes as soon as it comes back to the
		// front.
		if (loggedOut) {
			finish();
		} else {
			ManagerUtil.cancelMessageNotification(this);

			atualizarTela();
		}
	}

	private void atualizarTela() {
		CorridasDisponiveisObj.CorridaDisponivelJson[] corridas = CorridasDisponiveisTaxiObj.getInstance().getCorridasJson();
		// A null array counts as zero rides.
		int tamanho = corridas != null ? corridas.length : 0;

		// The adapter always gets a non-null array, because its getCount reads length directly.
		lista.setAdapter(new CorridasAdapter(this, tamanho > 0 ? corridas : new CorridasDisponiveisObj.CorridaDisponivelJson[0]));
		// Exactly one of the message and the list is visible: with tamanho 0 the message shows and
		// the list is gone, and with 3 it is the other way round.
		txtMensagem.setVisibility(tamanho == 0 ? View.VISIBLE : View.GONE);
		lista.setVisibility(tamanho == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Distance of a ride as text ("" when unknown).
	 */
	public static String getDistancia(CorridasDisponiveisObj.CorridaDisponivelJson c) {
		// The formatter is only called with a non-null distance; a missing distance gives an empty
		// text.
		return c.getDistancia() != null ? Util.getDistanciaFormatada(c.getDistancia()) : "";
	}

	/**
	 * One line per ride, "address - distance"; "" for no rides. The main screen's popup shows it.
	 */
	public static String descreverCorridas(CorridasDisponiveisObj.CorridaDisponivelJson[] corridas) {
		// Example: ride A with distance d and ride B without one give "A - d", a newline, then
		// "B".
		StringBuilder sb = new StringBuilder();
		if (corridas != null) {
			for (CorridasDisponiveisObj.CorridaDisponivelJson c : corridas) {
				// The newline goes between entries only, never before the first.
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(Util.getSafeString(c.getEndereco()));
				String distancia = getDistancia(c);
				if (!Util.ehVazio(distancia)) {
					sb.append(" - ").append(distancia);
				}
			}
		}
		// A null or empty array gives "", which MainTaxistaActivity treats as no rides.
		return sb.toString();
	}

	/**
	 * Adapter over a fixed array that is never null; a new adapter replaces it on every redraw.
	 */
	private static class CorridasAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private CorridasDisponiveisObj.CorridaDisponivelJson[] corridas;

		CorridasAdapter(Context context, CorridasDisponiveisObj.CorridaDisponivelJson[] corridas) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.corridas = corridas;
		}

		@Override
		public int getCount() {
			return corridas.length;
		}

		@Override
		public Object getItem(int position) {
			return corridas[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and both of its texts are set again for the new position.
			View layout = convertView != null ? convertView : mInflater.inflate(R.layout.corridas_row, parent, false);

			CorridasDisponiveisObj.CorridaDisponivelJson c = corridas[position];
			((TextView) layout.findViewById(R.id.txtEndereco)).setText(Util.getSafeString(c.getEndereco()));
			((TextView) layout.findViewById(R.id.txtDistancia)).setText(getDistancia(c));

			return layout;
		}
	}
}
