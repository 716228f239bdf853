/*
 * Push tests: each builds the push-service intent with extras, broadcasts it to the app's receiver
 * and drains the main looper. It then checks which notification, started activity or dialog
 * resulted, and often where a tap on the notification leads. Behaviour depends on whether the
 * driver is logged in, which screen is resumed and the popup-messages preference.
 */
package br.com.melsalor.taxi.taximachine.obj.GCM;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.melsalor.taxi.taximachine.R;
import br.com.melsalor.taxi.taximachine.TesteBase;
import br.com.melsalor.taxi.taximachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.melsalor.taxi.taximachine.obj.enumerator.TipoCorridaEnum;
import br.com.melsalor.taxi.taximachine.obj.json.Conversa;
import br.com.melsalor.taxi.taximachine.obj.shared.PreferencesObj;
import br.com.melsalor.taxi.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.melsalor.taxi.taximachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.melsalor.taxi.taximachine.taxista.CorridasActivity;
import br.com.melsalor.taxi.taximachine.taxista.MainTaxistaActivity;
import br.com.melsalor.taxi.taximachine.taxista.msgs.ConversasActivity;
import br.com.melsalor.taxi.taximachine.taxista.msgs.MensagensActivity;
import br.com.melsalor.taxi.taximachine.util.Util;
import br.com.melsalor.taxi.taximachine.util.location.TrajetoCorrida;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import static br.com.melsalor.taxi.taximachine.obj.GCM.PushObjFactory.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages sent as the push service delivers them, with the app started.
 */
public class PushTest extends TesteBase {

	private NotificationManager nm;

	@Before
	public void iniciar() {
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Broadcasts a push with the extras (name, value, ...) to the app's receiver. */
	private void push(String... extras) {
		Intent it = new Intent("com.google.android.c2dm.intent.RECEIVE");
		it.addCategory(app.getPackageName());
		// Extras come as name and value pairs; an odd count throws.
		for (int i = 0; i < extras.length; i += 2) {
			it.putExtra(extras[i], extras[i + 1]);
		}
		app.sendBroadcast(it);
		// Runs the receiver's posted main-thread work before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String notificacao(int id) {
		Notification n = shadowOf(nm).getNotification(id);
		// null when no notification has that id.
		return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	private Intent toque(int id) {
		// The intent wrapped by the notification's PendingIntent, i.e. what a tap opens.
		return shadowOf(shadowOf(nm).getNotification(id).contentIntent).getSavedIntent();
	}

	private static void assertConversa(String id, Intent it) {
		assertEquals(MensagensActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(id, ((Conversa) it.getSerializableExtra(Util.INTENT_PARAM)).id);
	}

	private static int dialogos(String texto) {
		int n = 0;
		// Counts every shown alert dialog with this exact message, so 1 also proves the alert was
		// not shown twice.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && texto.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void chat() throws Exception {
		push(EXTRA_TIPO, "chat", EXTRA_CONVERSA_ID, "31", EXTRA_SQ, "4", EXTRA_AU, "Central", EXTRA_MESSAGE, "Oi");
		// Before login the chat push only posts a notification.
		assertEquals("Central: Oi", notificacao(Util.NOTIF_MSG));
		logar();

		ActivityController<ConversasActivity> conversas = Robolectric.buildActivity(ConversasActivity.class).setup();
		final ListView lista = (ListView) conversas.get().findViewById(R.id.listaConversas);
		esperar(() -> lista.getAdapter() != null);
		final ListAdapter antes = lista.getAdapter();
		push(EXTRA_TIPO, "chat", EXTRA_CONVERSA_ID, "31", EXTRA_SQ, "4", EXTRA_AU, "Central", EXTRA_MESSAGE, "Oi");
		// With the conversation list in front, the push reloads the list instead of notifying,
		// giving it a new adapter.
		esperar(() -> lista.getAdapter() != antes);
		conversas.pause();

		shadowOf(app).clearNextStartedActivities();
		push(EXTRA_TIPO, "chat", EXTRA_CONVERSA_ID, "31", EXTRA_SQ, "4", EXTRA_AU, "Central", EXTRA_MESSAGE, "Oi");
		// No screen in front and popups on by default: the conversation opens at once.
		assertConversa("31", shadowOf(app).getNextStartedActivity());

		PreferencesObj.getInstance(app).setPopupMessages(false);
		nm.cancelAll();
		// With popups off the same push becomes a notification whose tap opens conversation 31.
		push(EXTRA_TIPO, "chat", EXTRA_CONVERSA_ID, "31", EXTRA_SQ, "4", EXTRA_AU, "Central", EXTRA_MESSAGE, "Oi");
		assertEquals("Central: Oi", notificacao(Util.NOTIF_MSG));
		assertConversa("31", toque(Util.NOTIF_MSG));

		nm.cancelAll();
		// Without author or text the app fetches message 3 from the backend, so the notification
		// arrives later and is waited for.
		push(EXTRA_TIPO, "chat", EXTRA_CONVERSA_ID, "31", EXTRA_SQ, "3");
		esperar(() -> notificacao(Util.NOTIF_MSG) != null);
		assertEquals("Central: Movimento intenso na Rodoviária.", notificacao(Util.NOTIF_MSG));
		assertConversa("31", toque(Util.NOTIF_MSG));

		nm.cancelAll();
		push(EXTRA_TIPO, "chat", EXTRA_CONVERSA_ID, "31");
		// A push missing either the conversation id or the sequence does nothing.
		push(EXTRA_TIPO, "chat", EXTRA_SQ, "3");
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void pontoApoio() throws Exception {
		logar();
		MainTaxistaActivity main = Robolectric.buildActivity(MainTaxistaActivity.class).setup().get();
		TextView txt = (TextView) main.findViewById(R.id.txtPontoApoio);
		// a screen in front beside it (split screen) leaves: the main screen still gets the pushes
		Robolectric.buildActivity(ConversasActivity.class).setup().pause();

		push(EXTRA_TIPO, "ponto_apoio", EXTRA_PONTO_APOIO, "Rodoviária", EXTRA_POSICAO_FILA, "3");
		assertEquals(main.getString(R.string.ponto_apoio_posicao, "Rodoviária", "3"), txt.getText().toString());
		// After the reset these values must come from storage.
		reiniciarApp();
		assertEquals("Rodoviária", UltimaPosicaoSetupObj.carregar(app).getPontoApoio());
		assertEquals("3", UltimaPosicaoSetupObj.carregar(app).getPosicaoFilaPA());

		main = Robolectric.buildActivity(MainTaxistaActivity.class).setup().get();
		txt = (TextView) main.findViewById(R.id.txtPontoApoio);
		// PA_SAIDA "1" means leaving the point, which clears the saved name and queue position.
		push(EXTRA_TIPO, "ponto_apoio", EXTRA_PONTO_APOIO, "Rodoviária", EXTRA_PA_SAIDA, "1");
		assertEquals(main.getString(R.string.fora_ponto_apoio), txt.getText().toString());
		reiniciarApp();
		assertTrue(Util.ehVazio(UltimaPosicaoSetupObj.carregar(app).getPontoApoio()));
		assertTrue(Util.ehVazio(UltimaPosicaoSetupObj.carregar(app).getPosicaoFilaPA()));
	}

	/** The polls a ride event starts are PollingTest's; here, which events notify the driver. */
	@Test
	public void eventoCorridaNotificaConformeOStatus() throws Exception {
		logar();
		shadowOf(Looper.getMainLooper()).idle();

		// Event 1 notifies for status 2 but not for status 1.
		push(EXTRA_TIPO_EVENTO, "1", EXTRA_STATUS, "2", EXTRA_MESSAGE, "Corrida aceita");
		assertEquals("Corrida aceita", notificacao(Util.NOTIF_GENERICA));
		nm.cancelAll();
		push(EXTRA_TIPO_EVENTO, "1", EXTRA_STATUS, "1", EXTRA_MESSAGE, "Nova corrida");
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

		push(EXTRA_TIPO_EVENTO, "5", EXTRA_STATUS, "1", EXTRA_MESSAGE, "Aguardando aceite");
		// Event 5 uses the message notification while the ride is not accepted.
		assertEquals("Aguardando aceite", notificacao(Util.NOTIF_MSG));
		nm.cancelAll();
		// Changed only in the cached object without salvar; the receiver loads the same cache, so
		// it sees ACEITO.
		SolicitacaoSetupObj.carregar(app).getSolicitacao().getStatusSolicitacao().setStatus(StatusSolicitacaoEnum.ACEITO.getData());
		push(EXTRA_TIPO_EVENTO, "5", EXTRA_STATUS, "1", EXTRA_MESSAGE, "Aguardando aceite");
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		push(EXTRA_TIPO_EVENTO, "6", EXTRA_STATUS, "3", EXTRA_MESSAGE, "Passageiro a bordo");
		assertEquals("Passageiro a bordo", notificacao(Util.NOTIF_MSG));
	}

	@Test
	public void pedidoDeLog() throws Exception {
		logar();
		// A GPX file exists only for ride 601, so the request for 602 gets the fixed text checked
		// below.
		Util.writeToFile(TrajetoCorrida.TXM_FILE_LOG_PREFIX + "601.txt", "<gpx><trk/></gpx>", app);
		push(EXTRA_TIPO, "log", EXTRA_SOLICITACAO_ID, "601");
		esperar(() -> servidor.getLogsCorrida().size() == 1);
		push(EXTRA_TIPO, "log", EXTRA_SOLICITACAO_ID, "602");
		esperar(() -> servidor.getLogsCorrida().size() == 2);

		List<JsonObject> logs = servidor.getLogsCorrida();
		assertEquals("tk-101-7f3a9c", logs.get(0).get("user_id").getAsString());
		assertEquals(TAXISTA_ID, logs.get(0).get("taxista_id").getAsString());
		assertEquals("601", logs.get(0).get("solicitacao_id").getAsString());
		assertEquals("<gpx><trk/></gpx>", logs.get(0).get("trajeto_gpx").getAsString());
		assertEquals("602", logs.get(1).get("solicitacao_id").getAsString());
		assertEquals("Não foi possível obter o arquivo para o trajeto desejado", logs.get(1).get("trajeto_gpx").getAsString());
	}

	@Test
	public void alerta() throws Exception {
		final ShadowMediaPlayer[] som = new ShadowMediaPlayer[1];
		// Every source gets 60 s media info so the shadow player can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Keeps the last created player, which is the one blimblom makes.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> som[0] = shadow);

		push(EXTRA_TIPO, "alerta", EXTRA_MESSAGE, "Aviso 1");
		// Before login an alert only posts a notification.
		assertEquals("Aviso 1", notificacao(Util.NOTIF_MENSAGEM_ALERTA));
		logar();

		shadowOf(app).clearNextStartedActivities();
		push(EXTRA_TIPO, "alerta", EXTRA_MESSAGE, "Aviso 2");
		// Logged in with no screen in front, the alert opens the main screen, which then shows the
		// dialog.
		Intent it = shadowOf(app).getNextStartedActivity();
		assertEquals(MainTaxistaActivity.class.getName(), it.getComponent().getClassName());
		Robolectric.buildActivity(MainTaxistaActivity.class, it).setup().pause();
		assertEquals(1, dialogos("Aviso 2"));

		ActivityController<ConversasActivity> conversas = Robolectric.buildActivity(ConversasActivity.class).setup();
		push(EXTRA_TIPO, "alerta", EXTRA_MESSAGE, "Aviso 3");
		// With another screen in front the dialog shows over it and the bell plays.
		assertEquals(1, dialogos("Aviso 3"));
		assertEquals(R.raw.bell2, som[0].getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, som[0].getState());
		conversas.pause();

		PreferencesObj.getInstance(app).setPopupMessages(false);
		push(EXTRA_TIPO, "alerta", EXTRA_MESSAGE, "Aviso 4");
		assertEquals("Aviso 4", notificacao(Util.NOTIF_MENSAGEM_ALERTA));
		// With popups off, tapping the notification opens the main screen, which shows the alert
		// once; the earlier Aviso 3 is still counted once.
		Robolectric.buildActivity(MainTaxistaActivity.class, toque(Util.NOTIF_MENSAGEM_ALERTA)).setup();
		assertEquals(1, dialogos("Aviso 4"));
		assertEquals(1, dialogos("Aviso 3"));
	}

	@Test
	public void pendentes() throws Exception {
		logar();
		MessageController mc = MessageController.getInstance(app);
		mc.showPendentesNotification();
		assertEquals(app.getString(R.string.notificacao_pendencia), notificacao(Util.NOTIF_PEND));
		Intent it = toque(Util.NOTIF_PEND);
		assertEquals(CorridasActivity.class.getName(), it.getComponent().getClassName());
		// The extra picks the pending tab; -1 would mean it is missing.
		assertEquals(TipoCorridaEnum.PENDENTES.getID(), it.getIntExtra("mostrar_aba_padrao", -1));
		mc.hidePendentesNotification();
		assertNull(shadowOf(nm).getNotification(Util.NOTIF_PEND));
	}
}
