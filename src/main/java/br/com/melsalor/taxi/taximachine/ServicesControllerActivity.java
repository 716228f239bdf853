/*
 * Common base for the driver screens. It loads the session object and the message controller,
 * builds the layout through the two hooks, and wires the main button to open the rides screen. It
 * reloads the session on every resume. Subclasses supply setContentView and may extend
 * inicializarView, doMainButtonPressed and setMainButton, sharing taxiObj, mc, loggedOut and
 * handler with this class.
 */
package br.com.melsalor.taxi.taximachine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import br.com.melsalor.taxi.taximachine.obj.GCM.MessageController;
import br.com.melsalor.taxi.taximachine.obj.enumerator.StatusMainButtonEnum;
import br.com.melsalor.taxi.taximachine.obj.shared.TaxiSetupObj;
import br.com.melsalor.taxi.taximachine.obj.telas.CorridasDisponiveisTaxiObj;
import br.com.melsalor.taxi.taximachine.servico.CorridasDisponiveisService;
import br.com.melsalor.taxi.taximachine.taxista.CorridasActivity;

/**
 * Base of the screens. onCreate loads the driver session and the message controller, then calls
 * setContentView() and inicializarView(), so the views exist before onResume. The main button
 * (btnMain) calls doMainButtonPressed(); a layout without it (the login) simply has none.
 */
public abstract class ServicesControllerActivity extends Activity {

	/**
	 * Main-looper handler: service callbacks post their UI work to it.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());
	protected MessageController mc;
	protected TaxiSetupObj taxiObj;
	/**
	 * Set on every resume: true while the driver is not logged in.
	 */
	protected boolean loggedOut;

	/**
	 * Null when the layout has no btnMain; setMainButton checks for that before use.
	 */
	private Button btnMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Loaded before setContentView so both hooks can already read taxiObj and mc.
		taxiObj = TaxiSetupObj.carregar(this);
		mc = MessageController.getInstance(this);

		setContentView();
		inicializarView();
	}

	/**
	 * Sets the screen's layout.
	 */
	protected abstract void setContentView();

	/**
	 * Looks the views up. Subclasses call super first, which binds the main button.
	 */
	protected void inicializarView() {
		btnMain = (Button) findViewById(R.id.btnMain);
		if (btnMain != null) {
			btnMain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doMainButtonPressed();
				}
			});
		}
	}

	/**
	 * Gives the main button the text of the status.
	 */
	protected void setMainButton(StatusMainButtonEnum status) {
		if (btnMain == null) {
			return;
		}
		// Only CORRIDA changes the text; any other status leaves the button as it is.
		switch (status) {
			case CORRIDA:
				btnMain.setText(R.string.corridas);
				break;
		}
	}

	/**
	 * Action of the main button: the rides screen, with the last available rides.
	 */
	protected void doMainButtonPressed() {
		// A failure anywhere in this chain, such as no stored answer yet, is swallowed so the
		// rides screen still opens, only without a refreshed list.
		try {
			CorridasDisponiveisTaxiObj c = CorridasDisponiveisTaxiObj.getInstance();
			c.setCorridasJson(CorridasDisponiveisService.getCorridaDisponivelPopupTaxista().getResponse().getDisponiveis());
		} catch (Exception e) {}

		Intent it = new Intent(this, CorridasActivity.class);
		// CLEAR_TOP reuses a rides screen already in the back stack and closes the screens above
		// it, rather than stacking a second one.
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloaded here because the login state may have changed while this screen was paused;
		// loggedOut follows it.
		taxiObj = TaxiSetupObj.carregar(this);
		loggedOut = !taxiObj.getLogado();
	}
}
