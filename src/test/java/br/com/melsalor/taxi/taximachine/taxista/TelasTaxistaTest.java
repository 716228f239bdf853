/*
 * Drives the driver app's screens the way a driver would, under Robolectric. Each test starts from
 * a logged-in session, either through the base class's logar or through the login screen itself.
 * It then builds activities, clicks views, and reads back the intents they start, the dialogs they
 * show and what they store. Backend answers arrive asynchronously, so every check that depends on
 * one goes through esperar with a condition. Work posted to the UI thread is run by idling the
 * main looper. The helpers clicar, classe and mensagem reduce a click to the class of the screen
 * it started, and the latest dialog to its message text.
 */
package br.com.melsalor.taxi.taximachine.taxista;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.melsalor.taxi.taximachine.R;
import br.com.melsalor.taxi.taximachine.TesteBase;
import br.com.melsalor.taxi.taximachine.obj.GCM.ControlPollingService;
import br.com.melsalor.taxi.taximachine.obj.GCM.MessageController;
import br.com.melsalor.taxi.taximachine.obj.json.CorridasDisponiveisObj;
import br.com.melsalor.taxi.taximachine.obj.shared.ConfiguracaoObj;
import br.com.melsalor.taxi.taximachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.melsalor.taxi.taximachine.obj.shared.PreferencesObj;
import br.com.melsalor.taxi.taximachine.obj.shared.TaxiSetupObj;
import br.com.melsalor.taxi.taximachine.servico.CorridasDisponiveisService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;
import br.com.melsalor.taxi.taximachine.taxista.msgs.ConversasActivity;
import br.com.melsalor.taxi.taximachine.taxista.pa.ListaPAActivity;
import br.com.melsalor.taxi.taximachine.util.ConfiguracaoTaxistaUtil;
import br.com.melsalor.taxi.taximachine.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.Serializable;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, main screen, menu, rides screen, log out and the configuration refresh.
 */
public class TelasTaxistaTest extends TesteBase {

	/** An empty field and a wrong password are refused; the sample driver gets in. */
	@Test
	public void loginRecusaCampoVazioESenhaErradaEAceitaOTaxista() throws Exception {
		// setup() runs create, start and resume, so the views exist and can be clicked at once.
		final Activity login = Robolectric.buildActivity(LoginTaxistaActivity.class).setup().get();
		EditText edtLogin = (EditText) login.findViewById(R.id.edtLogin);
		EditText edtSenha = (EditText) login.findViewById(R.id.edtSenha);

		// With only the login filled in, the refusal comes before any request is made, so the
		// message is checked right away with no wait.
		edtLogin.setText(LOGIN);
		login.findViewById(R.id.btnEntrar).performClick();
		assertEquals(login.getString(R.string.preencher_login), mensagem());

		// A wrong password is refused only by the server's answer, so the test waits for the
		// dialog text instead of asserting at once.
		edtSenha.setText("9999");
		login.findViewById(R.id.btnEntrar).performClick();
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return login.getString(R.string.login_recusado).equals(mensagem());
			}
		});
		// Neither the stored session nor the screen may change on a refusal: the login stays false
		// and the login screen stays open.
		assertFalse(TaxiSetupObj.carregar(app).getLogado());
		assertFalse(login.isFinishing());

		edtSenha.setText(SENHA);
		login.findViewById(R.id.btnEntrar).performClick();
		// The login screen finishing is the sign that the answer was accepted, and only then are
		// the stored session, token, wake lock, service and next screen checked.
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		TaxiSetupObj taxi = TaxiSetupObj.carregar(app);
		assertTrue(taxi.getLogado());
		assertEquals(TAXISTA_ID, taxi.getTaxistaID());
		assertEquals("tk-101-7f3a9c", ConfiguracaoObj.carregar(app).getRegistroServidor().getToken());
		// getLatestWakeLock returns the lock created most recently, so this checks that the
		// successful login acquired one and kept it held.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// getNextStartedService removes the entry it returns from the queue, so this checks the
		// first service started since the queue was last read.
		assertEquals(ControlPollingService.class.getName(), classe(shadowOf(app).getNextStartedService()));
		assertEquals(MainTaxistaActivity.class.getName(), classe(shadowOf(login).getNextStartedActivity()));
	}

	/** The main screen, its buttons, the rides screen, and still logged in after a restart. */
	@Test
	public void telaPrincipalAbreFilasMenuECorridasESessaoSobreviveAoReinicio() throws Exception {
		logar();
		final MainTaxistaActivity main = Robolectric.buildActivity(MainTaxistaActivity.class).setup().get();
		final TextView txtPA = (TextView) main.findViewById(R.id.txtPontoApoio);
		// The label shows the out-of-point text until a support point push arrives.
		assertEquals(main.getString(R.string.fora_ponto_apoio), txtPA.getText().toString());

		// A support point push, as the push service delivers it.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Every extra is a String, the queue position included, as the pushed data comes in.
		push.putExtra("tipo", "ponto_apoio").putExtra("ponto_apoio", "Rodoviária").putExtra("posicao_fila", "2");
		app.sendBroadcast(push);
		// The label is updated after the broadcast is handled, not during sendBroadcast, so the
		// name is polled for.
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return txtPA.getText().toString().contains("Rodoviária");
			}
		});
		// Tapping the label opens the queue list and passes the point's name in "nomeAreaPA",
		// which makes that list open the point's detail directly.
		txtPA.performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(ListaPAActivity.class.getName(), classe(it));
		assertEquals("Rodoviária", it.getStringExtra("nomeAreaPA"));

		// Each clicar call clears the pending intents first, so each assertion sees only the
		// screen its own button started.
		assertEquals(ListaPAActivity.class.getName(), classe(clicar(main, R.id.btnFilas)));
		assertEquals(ConfiguracaoTaxistaActivity.class.getName(), classe(clicar(main, R.id.btnMenu)));
		Intent corridas = clicar(main, R.id.btnMain);
		assertEquals(CorridasActivity.class.getName(), classe(corridas));

		// The rides screen is built from the exact intent the main screen produced, so any extras
		// it set reach the new screen.
		Activity telaCorridas = Robolectric.buildActivity(CorridasActivity.class, corridas).setup().get();
		TextView txtMensagem = (TextView) telaCorridas.findViewById(R.id.txtMensagem);
		// With no rides, the message view is shown with the empty-list text.
		assertEquals(View.VISIBLE, txtMensagem.getVisibility());
		assertEquals(main.getString(R.string.nenhumacorrida), txtMensagem.getText().toString());

		// After the restart, the pending intents are cleared so that the only one left is the one
		// started by the new login screen.
		reiniciarApp();
		shadowOf(app).clearNextStartedActivities();
		Activity login = Robolectric.buildActivity(LoginTaxistaActivity.class).setup().get();
		// A stored session makes the login screen finish itself at once and forward to the main
		// screen, with no typing.
		assertTrue(login.isFinishing());
		assertEquals(MainTaxistaActivity.class.getName(), classe(shadowOf(login).getNextStartedActivity()));
	}

	/** The available rides the backend answers at that position, handed on as the polling does. */
	private void corridasEm(double lat, double lng) throws Exception {
		// The callback may run on another thread than the test, so the answer is passed through an
		// AtomicReference that the wait reads.
		final AtomicReference<CorridasDisponiveisObj> resposta = new AtomicReference<CorridasDisponiveisObj>();
		// msgErro is ignored and the answer is cast to CorridasDisponiveisObj, so a failed request
		// leaves the reference null and the wait condition never holds.
		CorridasDisponiveisService serv = new CorridasDisponiveisService(app, new ICallback() {
			public void callback(String msgErro, Serializable r) {
				resposta.set((CorridasDisponiveisObj) r);
			}
		});
		CorridasDisponiveisObj pedido = new CorridasDisponiveisObj();
		pedido.setTaxista_id(TAXISTA_ID);
		pedido.setLat(lat);
		pedido.setLng(lng);
		serv.enviar(pedido);
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return resposta.get() != null;
			}
		});
		// The answer goes through MessageController as the polling would hand it over, then the
		// main looper is idled so the dialog work it posts runs before the caller asserts.
		MessageController.getInstance(app).notificationFromPollingArrived(resposta.get());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The available rides of the polling pop up on the main screen once, and go when none are left;
	 * "Ver" lists them.
	 */
	@Test
	public void corridasDisponiveisAparecemUmaVezEVerAbreALista() throws Exception {
		logar();
		ActivityController<MainTaxistaActivity> c = Robolectric.buildActivity(MainTaxistaActivity.class).setup();
		corridasEm(-23.5505, -46.6333);
		// The dialog is kept so that later checks can compare identity and showing state against
		// this same object.
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(mensagem().startsWith("Praça da Sé, 100"));
		// A pause and resume with the same rides must not create a new popup, which is why the
		// latest dialog is still the identical object.
		c.pause().resume();
		assertTrue(popup == ShadowAlertDialog.getLatestAlertDialog());
		// some 15 km from the nearest ride: the popup goes; back near them, it shows again
		corridasEm(-23.70, -46.70);
		assertFalse(popup.isShowing());
		corridasEm(-23.5505, -46.6333);
		// Coming back near the rides may build a new dialog, so the latest one is fetched again
		// before it is checked.
		popup = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(popup.isShowing());

		// The queue is cleared so the intent read after tapping the positive ("Ver") button is the
		// one that tap started.
		shadowOf(c.get()).clearNextStartedActivities();
		popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent it = shadowOf(c.get()).getNextStartedActivity();
		Activity corridas = Robolectric.buildActivity(CorridasActivity.class, it).setup().get();
		ListView lista = (ListView) corridas.findViewById(R.id.listaCorridas);
		// The backend answers three rides at that position, and the first row shows the same
		// address the popup started with.
		assertEquals(3, lista.getAdapter().getCount());
		View linha = lista.getAdapter().getView(0, null, lista);
		assertEquals("Praça da Sé, 100", ((TextView) linha.findViewById(R.id.txtEndereco)).getText().toString());
	}

	/** The menu opens the conversations; the popup choice survives a restart of the screen. */
	@Test
	public void menuAbreConversasEEscolhaDoPopupSobreviveAoReinicioDaTela() throws Exception {
		logar();
		ActivityController<ConfiguracaoTaxistaActivity> c = Robolectric.buildActivity(ConfiguracaoTaxistaActivity.class).setup();
		// The conversations button only starts ConversasActivity; its list is tested in
		// ConversasTest.
		assertEquals(ConversasActivity.class.getName(), classe(clicar(c.get(), R.id.btnConversas)));

		ImageView img = (ImageView) c.get().findViewById(R.id.imgPopupMensagens);
		// The image's tag holds the on/off state of the message popup option: TRUE after login,
		// flipped to FALSE by one tap on its layout.
		assertEquals(Boolean.TRUE, img.getTag());
		c.get().findViewById(R.id.layPopupMensagens).performClick();
		assertEquals(Boolean.FALSE, img.getTag());

		// The app restart plus recreate shows that the state is read back from PreferencesObj, not
		// kept in the activity's fields.
		reiniciarApp();
		c.recreate();
		assertEquals(Boolean.FALSE, c.get().findViewById(R.id.imgPopupMensagens).getTag());
		assertFalse(PreferencesObj.getInstance(app).isPopupMessages());
	}

	/** Log out stops the services, cancels the notifications, opens the login; other screens close. */
	@Test
	public void sairParaServicosCancelaNotificacoesAbreLoginEFechaAsOutrasTelas() throws Exception {
		logar();
		ActivityController<MainTaxistaActivity> main = Robolectric.buildActivity(MainTaxistaActivity.class).setup();
		// The main screen is paused so it sits in the back stack while the menu logs out, and is
		// resumed later to prove it then closes.
		main.pause();
		MessageController.getInstance(app).showNotification("Nova corrida", Util.NOTIF_GENERICA);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		// The queue is cleared so the next started activity is the login screen opened by logging
		// out.
		shadowOf(app).clearNextStartedActivities();

		Activity menu = Robolectric.buildActivity(ConfiguracaoTaxistaActivity.class).setup().get();
		menu.findViewById(R.id.btnSair).performClick();

		assertTrue(menu.isFinishing());
		assertFalse(TaxiSetupObj.carregar(app).getLogado());
		// The same lock object acquired at login must now be released.
		assertFalse(lock.isHeld());
		assertEquals(ControlPollingService.class.getName(), classe(shadowOf(app).getNextStoppedService()));
		assertEquals(0, shadowOf(nm).size());
		Intent it = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginTaxistaActivity.class.getName(), classe(it));
		// FLAG_ACTIVITY_CLEAR_TASK makes the login screen start a fresh task, dropping the screens
		// beneath it.
		assertTrue((it.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

		// With the session gone, a resumed main screen and a newly built rides screen both finish
		// themselves, while the login screen stays open.
		main.resume();
		assertTrue(main.get().isFinishing());
		assertTrue(Robolectric.buildActivity(CorridasActivity.class).setup().get().isFinishing());
		assertFalse(Robolectric.buildActivity(LoginTaxistaActivity.class).setup().get().isFinishing());
	}

	/** The refresh stores the backend's answer, at most once in ten minutes unless forced. */
	@Test
	public void configuracaoGuardaRespostaNoMaximoUmaVezEmDezMinutosSalvoForcada() throws Exception {
		logar();
		// Setting up the main screen triggers the configuration request, and "T" is the flag type
		// the backend answers.
		Robolectric.buildActivity(MainTaxistaActivity.class).setup();
		final ConfiguracaoTaxistaSetupObj config = ConfiguracaoTaxistaSetupObj.carregar(app);
		esperarBandeira(config);
		// The raw preferences file is read to show the answer was persisted under these keys, not
		// only held in the object.
		SharedPreferences sp = app.getSharedPreferences("SHARED_PREFS_CONFIGURACAO_TAXISTA", Context.MODE_PRIVATE);
		assertEquals("São Paulo", sp.getString("ConfiguracaoTaxistaSetupObj_nomeCidadeBandeira", null));
		assertEquals(5, sp.getInt("ConfiguracaoTaxistaSetupObj_tempo_espera", 0));

		// Nine minutes later: no request (a request would first store the new time).
		String antes = config.getUltima_atualizacao();
		// The flag type is overwritten with "X", so only a new answer can turn it back to "T".
		config.setTipoBandeira("X");
		// idleFor advances the Robolectric clock by nine minutes, under the ten-minute limit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
		ConfiguracaoTaxistaUtil.getConfiguracoesBandeira(app);
		assertEquals(antes, config.getUltima_atualizacao());

		// Forced: asked again at once.
		ConfiguracaoTaxistaUtil.forceUpdate(app);
		// The forced request is made although only nine minutes have passed, restoring "T".
		esperarBandeira(config);

		// Eleven minutes after the forced one: asked again.
		config.setTipoBandeira("X");
		// Eleven minutes is past the ten-minute limit, counted from the forced request, so the
		// plain call asks again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
		ConfiguracaoTaxistaUtil.getConfiguracoesBandeira(app);
		esperarBandeira(config);
	}

	/**
	 * Waits until the stored flag type reads "T", which after a reset to "X" shows that a new
	 * answer was stored.
	 */
	private void esperarBandeira(final ConfiguracaoTaxistaSetupObj config) throws Exception {
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return "T".equals(config.getTipoBandeira());
			}
		});
	}

	/**
	 * The activity's queue is cleared first, so the result is the intent started by this click, or
	 * null when the click started nothing.
	 */
	private static Intent clicar(Activity tela, int id) {
		shadowOf(tela).clearNextStartedActivities();
		tela.findViewById(id).performClick();
		return shadowOf(tela).getNextStartedActivity();
	}

	/**
	 * Throws if the intent is null or names no component.
	 */
	private static String classe(Intent it) {
		return it.getComponent().getClassName();
	}

	/**
	 * Reads the latest dialog of any kind, including one already dismissed, or null when none has
	 * been created.
	 */
	private static String mensagem() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}
}
