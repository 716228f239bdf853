/*
 * Menu screen built on ServicesControllerActivity. inicializarView wires the header, the
 * conversations button, the popup-messages toggle and the logout button, and onResume syncs the
 * toggle with PreferencesObj each time the screen shows. Logging out stores the logged-out
 * session, stops location retrieval, calls mc.sairApp and closes this screen. When loggedOut is
 * already set, onResume closes the screen instead.
 */
package br.com.melsalor.taxi.taximachine.taxista;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.melsalor.taxi.taximachine.R;
import br.com.melsalor.taxi.taximachine.ServicesControllerActivity;
import br.com.melsalor.taxi.taximachine.obj.enumerator.StatusMainButtonEnum;
import br.com.melsalor.taxi.taximachine.obj.shared.PreferencesObj;
import br.com.melsalor.taxi.taximachine.taxista.msgs.ConversasActivity;
import br.com.melsalor.taxi.taximachine.util.Util;
import br.com.melsalor.taxi.taximachine.util.location.LocationGooglePlayRetriever;

/**
 * The menu: conversations, the popup-messages preference and log out.
 */
public class ConfiguracaoTaxistaActivity extends ServicesControllerActivity {

	private ImageView imgPopupMensagens;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.configuracao_taxista);
	}

	@Override
	protected void inicializarView() {
		super.inicializarView();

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

		((TextView) findViewById(R.id.txtHeader)).setText(R.string.menu);

		findViewById(R.id.btnConversas).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ConfiguracaoTaxistaActivity.this, ConversasActivity.class));
			}
		});

		// The checkbox keeps its state in its tag (Util.atualizarCheckbox); each tap saves it.
		imgPopupMensagens = (ImageView) findViewById(R.id.imgPopupMensagens);
		findViewById(R.id.layPopupMensagens).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.atualizarCheckbox(imgPopupMensagens);

				PreferencesObj prefs = PreferencesObj.getInstance(ConfiguracaoTaxistaActivity.this);
				// The cast holds because onResume always stores a Boolean tag before the user can
				// tap.
				prefs.setPopupMessages((Boolean) imgPopupMensagens.getTag());
				// Saved on each tap, so the choice is kept even if the screen is then left.
				prefs.salvar(ConfiguracaoTaxistaActivity.this);
			}
		});

		findViewById(R.id.btnSair).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sair();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Checked first, so a screen shown again after a logout closes without touching the view.
		if (loggedOut) {
			finish();
		} else {
			// The tag holds the opposite state, so atualizarCheckbox flips it to the saved one.
			imgPopupMensagens.setTag(!PreferencesObj.getInstance(this).isPopupMessages());
			Util.atualizarCheckbox(imgPopupMensagens);
		}
	}

	/**
	 * Ends the session: location stops, MessageController stops polling and opens the login.
	 */
	private void sair() {
		// Saved before the other steps; taxistaID and livre keep their stored values.
		taxiObj.setLogado(false);
		taxiObj.salvar(this);

		LocationGooglePlayRetriever.getInstance(this).stopRetrieval();
		mc.sairApp();
		finish();
	}
}
