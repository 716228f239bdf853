/*
 * Home screen of a logged-in driver. Each onResume registers the screen with mc as a receiver,
 * which onPause undoes, so pushes reach notificationCallback only while the screen is in front. It
 * then redraws the support point text from UltimaPosicaoSetupObj and shows, in order, the message
 * the screen was started with, any alert stored in shared preferences, and the popup of available
 * rides. Pushes are handled on the handler: a ride list is first stored in
 * CorridasDisponiveisService, then the text and the popup are refreshed. ultimaPopup is static, so
 * it outlives this instance, and a recreated screen does not repeat a popup that was already
 * shown.
 */
package br.com.melsalor.taxi.taximachine.taxista;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.com.melsalor.taxi.taximachine.R;
import br.com.melsalor.taxi.taximachine.ServicesControllerActivity;
import br.com.melsalor.taxi.taximachine.obj.GCM.IPontoApoioReceiver;
import br.com.melsalor.taxi.taximachine.obj.GCM.ISolicitacaoReceiver;
import br.com.melsalor.taxi.taximachine.obj.enumerator.StatusMainButtonEnum;
import br.com.melsalor.taxi.taximachine.obj.json.CorridasDisponiveisObj;
import br.com.melsalor.taxi.taximachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.melsalor.taxi.taximachine.servico.CorridasDisponiveisService;
import br.com.melsalor.taxi.taximachine.taxista.pa.ListaPAActivity;
import br.com.melsalor.taxi.taximachine.util.ConfiguracaoTaxistaUtil;
import br.com.melsalor.taxi.taximachine.util.ManagerUtil;
import br.com.melsalor.taxi.taximachine.util.Util;

/**
 * Main screen of a logged-in driver: support point and queue position, the way to the queues and
 * to the menu. While in front it receives support point pushes and the available rides, and shows
 * a pending alert, a push message and the available rides as a popup.
 */
public class MainTaxistaActivity extends ServicesControllerActivity implements IPontoApoioReceiver, ISolicitacaoReceiver {

	/**
	 * Text of the last rides popup, so the same rides pop up only once.
	 */
	private static String ultimaPopup;

	private TextView txtPontoApoio;
	/**
	 * The popup currently on screen, kept so that a newer ride list can dismiss it.
	 */
	private AlertDialog popupCorridas;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.main_taxista);
	}

	@Override
	protected void inicializarView() {
		super.inicializarView();

		setMainButton(StatusMainButtonEnum.CORRIDA);

		findViewById(R.id.btnBackHeader).setVisibility(View.GONE);
		findViewById(R.id.btnHeaderDireito).setVisibility(View.GONE);
		((TextView) findViewById(R.id.txtHeader)).setText(R.string.inicio);

		txtPontoApoio = (TextView) findViewById(R.id.txtPontoApoio);
		txtPontoApoio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the queues straight on the detail of the support point the driver is in.
				Intent it = new Intent(MainTaxistaActivity.this, ListaPAActivity.class);
				// The position is loaded on every click, so the extra follows the last saved
				// support point.
				String pa = UltimaPosicaoSetupObj.carregar(MainTaxistaActivity.this).getPontoApoio();
				if (!Util.ehVazio(pa)) {
					// Outside any support point the extra is left out, and this opens the same
					// plain list as btnFilas.
					it.putExtra("nomeAreaPA", pa);
				}
				startActivity(it);
			}
		});

		findViewById(R.id.btnFilas).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainTaxistaActivity.this, ListaPAActivity.class));
			}
		});

		findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainTaxistaActivity.this, ConfiguracaoTaxistaActivity.class));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		if (loggedOut) {
			finish();
		} else {
			// With mc null this screen is never registered, and no pushes reach it.
			if (mc != null) {
				mc.addClientReceiver(this);
			}
			ConfiguracaoTaxistaUtil.getConfiguracoesBandeira(this);

			atualizarTela();
			// The order matters: mostrarMensagemPush clears the stored alert, so a message that is
			// both an extra and a stored alert shows only once.
			mostrarMensagemPush();
			mostrarAvisoPendente();
			mostrarCorridasDisponiveis();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mc != null) {
			mc.removeClientReceiver(this);
		}
	}

	private void atualizarTela() {
		UltimaPosicaoSetupObj pos = UltimaPosicaoSetupObj.carregar(this);
		// Example: with no support point the text is fora_ponto_apoio; with point "X" at position
		// 3 it is ponto_apoio_posicao filled with "X" and "3".
		if (Util.ehVazio(pos.getPontoApoio())) {
			txtPontoApoio.setText(R.string.fora_ponto_apoio);
		} else {
			txtPontoApoio.setText(getString(R.string.ponto_apoio_posicao, pos.getPontoApoio(), Util.getSafeString(pos.getPosicaoFilaPA())));
		}
	}

	/**
	 * An alert that arrived while no screen could show it is shown once, then forgotten.
	 */
	private void mostrarAvisoPendente() {
		SharedPreferences sp = getSharedPreferences(Util.SHARED_PREFS, Context.MODE_PRIVATE);
		// When nothing is stored the value is null, and nothing is shown.
		String aviso = sp.getString(Util.PREF_PUSH_MESSAGE_KEY, null);
		if (!Util.ehVazio(aviso)) {
			// The alert is removed with a synchronous commit before it is shown, so even if the
			// screen goes away right after, it is not shown again.
			sp.edit().remove(Util.PREF_PUSH_MESSAGE_KEY).commit();
			Util.showMessageAviso(this, aviso);
		}
	}

	/**
	 * The message this screen was started with is shown once: the extra is removed afterwards, and
	 * so is the pending alert, which holds the same message.
	 */
	private void mostrarMensagemPush() {
		Intent it = getIntent();
		String msg = it.getStringExtra(Util.INTENT_PUSH);
		if (!Util.ehVazio(msg)) {
			// The extra is removed and the intent set back, so a later onResume of this same
			// instance finds no message.
			it.removeExtra(Util.INTENT_PUSH);
			setIntent(it);
			getSharedPreferences(Util.SHARED_PREFS, Context.MODE_PRIVATE).edit().remove(Util.PREF_PUSH_MESSAGE_KEY).commit();
			Util.showMessageAviso(this, msg);
		}
	}

	/**
	 * Popup of the available rides (pickup address and distance each). "Ver" opens them. With no
	 * rides left, the popup that is showing goes.
	 */
	private void mostrarCorridasDisponiveis() {
		String texto = CorridasActivity.descreverCorridas(getCorridasDisponiveis());
		// The same text as last time does nothing, even if the user has already closed that popup.
		// Only a change in the rides brings up a new one.
		if (texto.equals(ultimaPopup)) {
			return;
		}
		// A changed list first removes the old popup, including when the new list is empty.
		if (popupCorridas != null && popupCorridas.isShowing()) {
			popupCorridas.dismiss();
		}
		if (Util.ehVazio(texto)) {
			// Resetting means the same rides coming back later will pop up again.
			ultimaPopup = null;
			return;
		}
		ultimaPopup = texto;

		popupCorridas = new AlertDialog.Builder(this)
				.setTitle(R.string.corridas_disponiveis)
				.setMessage(texto)
				.setPositiveButton(R.string.ver, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// "Ver" runs the main button's action, just as pressing that button would.
						doMainButtonPressed();
					}
				})
				.setNegativeButton(R.string.fechar, null)
				.show();
		// The sound plays only when a new popup is actually shown.
		ManagerUtil.blimblom();
	}

	private CorridasDisponiveisObj.CorridaDisponivelJson[] getCorridasDisponiveis() {
		// Any exception along the chain, such as a null response, yields null, which
		// descreverCorridas turns into "".
		try {
			return CorridasDisponiveisService.getCorridaDisponivelPopupTaxista().getResponse().getDisponiveis();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Support point pushes and positions refresh the queue text; available rides are kept for the
	 * main button and shown as a popup.
	 */
	@Override
	public boolean notificationCallback(final Object payload) {
		handler.post(new Runnable() {
			public void run() {
				// The new list is stored before mostrarCorridasDisponiveis below reads the rides
				// from the same service.
				if (payload instanceof CorridasDisponiveisObj) {
					CorridasDisponiveisService.setCorridasDisponiveis((CorridasDisponiveisObj) payload);
				}
				// A finishing screen still stores the rides but neither redraws nor shows a popup.
				if (!isFinishing()) {
					atualizarTela();
					mostrarCorridasDisponiveis();
				}
			}
		});
		// Returns true for every payload, whether handled or not.
		return true;
	}
}
