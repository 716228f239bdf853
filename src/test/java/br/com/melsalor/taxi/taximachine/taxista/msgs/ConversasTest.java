/*
 * Tests the conversation list and message screens, reached through login and the menu button.
 * abrir builds the target screen from the exact intent it was asked for, then waits for its list
 * adapter, which is set only after the backend has answered. Rows are rendered by asking the
 * adapter for views directly. Taps go through performItemClick, so the screen's own item listener
 * starts the next screen. Pushes are fed straight to GCMReceiver.onReceive after
 * servidor.novaMensagem has added the message, so a reload finds it. A reload is detected by a new
 * adapter instance, so the waits end only if each load sets a fresh adapter.
 */
package br.com.melsalor.taxi.taximachine.taxista.msgs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.melsalor.taxi.taximachine.R;
import br.com.melsalor.taxi.taximachine.TesteBase;
import br.com.melsalor.taxi.taximachine.obj.GCM.GCMConstants;
import br.com.melsalor.taxi.taximachine.obj.GCM.GCMReceiver;
import br.com.melsalor.taxi.taximachine.obj.GCM.PushObjFactory;
import br.com.melsalor.taxi.taximachine.taxista.ConfiguracaoTaxistaActivity;
import br.com.melsalor.taxi.taximachine.taxista.CorridasActivity;
import br.com.melsalor.taxi.taximachine.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The conversation list and a conversation's messages, reached as the driver does: logged in,
 * menu, conversations.
 */
public class ConversasTest extends TesteBase {

	/** Logs in and taps conversations in the menu; the list has loaded. */
	private ActivityController<ConversasActivity> abrirConversas() throws Exception {
		logar();
		Activity menu = Robolectric.buildActivity(ConfiguracaoTaxistaActivity.class).setup().get();
		menu.findViewById(R.id.btnConversas).performClick();
		// The conversations screen is built from the intent the menu started, not from a new one.
		return abrir(ConversasActivity.class, shadowOf(menu).getNextStartedActivity(), R.id.listaConversas);
	}

	private <T extends Activity> ActivityController<T> abrir(Class<T> tela, Intent it, int lista) throws Exception {
		// Checks the intent targets the expected screen before building it, so a wrong tap fails
		// here and not later on a missing view.
		assertEquals(tela.getName(), it.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(tela, it).setup();
		final ListView lv = (ListView) c.get().findViewById(lista);
		// The adapter stays null until the first load answers, so a non-null adapter marks the
		// list as loaded.
		esperar(() -> lv.getAdapter() != null);
		return c;
	}

	/** Taps the row; the screen it asks for. */
	private static Intent tocar(Activity tela, ListView lv, int pos) {
		// Clicks with the view linha renders, the position and the adapter's id, then returns what
		// the tap started, or null.
		lv.performItemClick(linha(lv, pos), pos, lv.getAdapter().getItemId(pos));
		return shadowOf(tela).getNextStartedActivity();
	}

	private static void esperarRecarga(final ListView lv) throws Exception {
		// Captures the current adapter, and waits for a different instance, because a reload that
		// kept the same adapter would not be noticed.
		final Adapter antes = lv.getAdapter();
		esperar(() -> lv.getAdapter() != antes);
	}

	private static View linha(ListView lv, int pos) {
		// A null convertView makes the adapter inflate a fresh row every call.
		return lv.getAdapter().getView(pos, null, lv);
	}

	/** A chat push, sent as the system delivers it. */
	private void push(String conversa, String sq, String autor, String mensagem) {
		Intent it = new Intent("com.google.android.c2dm.intent.RECEIVE");
		it.putExtra(PushObjFactory.EXTRA_TIPO, GCMConstants.GCM_TIPO_CHAT);
		it.putExtra(PushObjFactory.EXTRA_CONVERSA_ID, conversa);
		it.putExtra(PushObjFactory.EXTRA_SQ, sq);
		it.putExtra(PushObjFactory.EXTRA_AU, autor);
		it.putExtra(PushObjFactory.EXTRA_MESSAGE, mensagem);
		// The receiver is invoked directly on the test thread with the application as context,
		// skipping broadcast delivery.
		new GCMReceiver().onReceive(app, it);
	}

	@Test
	public void listaMostraAssuntosEBadgeSoDasNaoLidas() throws Exception {
		ConversasActivity tela = abrirConversas().get();
		ListView lv = (ListView) tela.findViewById(R.id.listaConversas);

		// texto takes a View, so the header is read from the window's decor view.
		assertEquals(tela.getString(R.string.conversas), texto(tela.getWindow().getDecorView(), R.id.txtHeader));
		assertEquals(2, lv.getAdapter().getCount());
		View c31 = linha(lv, 0);
		assertEquals("Central de atendimento", texto(c31, R.id.txtConversa));
		assertEquals("2", texto(c31, R.id.txtNaoLidos));
		// The first conversation has two unread messages and shows the badge, while the second has
		// none and its badge is hidden, either GONE or INVISIBLE.
		assertEquals(View.VISIBLE, c31.findViewById(R.id.txtNaoLidos).getVisibility());
		View c32 = linha(lv, 1);
		assertEquals("Aviso geral", texto(c32, R.id.txtConversa));
		assertNotEquals(View.VISIBLE, c32.findViewById(R.id.txtNaoLidos).getVisibility());
	}

	@Test
	public void tocarAbreMensagensEVoltarTiraOBadge() throws Exception {
		ActivityController<ConversasActivity> conversas = abrirConversas();
		ListView lv = (ListView) conversas.get().findViewById(R.id.listaConversas);

		// The conversation list is paused as a real screen switch would do, so its later resume
		// reloads it.
		Intent it = tocar(conversas.get(), lv, 0);
		conversas.pause();
		ActivityController<MensagensActivity> msgs = abrir(MensagensActivity.class, it, R.id.listaMensagens);
		MensagensActivity tela = msgs.get();
		ListView lm = (ListView) tela.findViewById(R.id.listaMensagens);
		assertEquals("Central de atendimento", texto(tela.getWindow().getDecorView(), R.id.txtHeader));
		assertEquals(3, lm.getAdapter().getCount());
		View outro = linha(lm, 0);
		assertEquals("Central", texto(outro, R.id.txtAutor));
		assertEquals("Bom dia, motoristas!", texto(outro, R.id.txtTexto));
		View meu = linha(lm, 1);
		assertEquals(tela.getString(R.string.eu), texto(meu, R.id.txtAutor));
		assertEquals("Bom dia, central.", texto(meu, R.id.txtTexto));
		// Only the horizontal bits of the gravity are compared, because the value also carries
		// vertical gravity: the driver's own messages align right and others align left.
		assertEquals(Gravity.RIGHT, ((TextView) meu.findViewById(R.id.txtTexto)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(Gravity.LEFT, ((TextView) outro.findViewById(R.id.txtTexto)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

		// Back finishes the message screen, and resuming the list reloads it, so the badge of the
		// conversation just read is gone.
		tela.findViewById(R.id.btnBackHeader).performClick();
		assertTrue(tela.isFinishing());
		msgs.pause();
		conversas.resume();
		esperarRecarga(lv);
		assertNotEquals(View.VISIBLE, linha(lv, 0).findViewById(R.id.txtNaoLidos).getVisibility());
	}

	@Test
	public void pushRecarregaListaComSomEConversaAberta() throws Exception {
		final List<ShadowMediaPlayer> sons = new ArrayList<ShadowMediaPlayer>();
		// The listener records every MediaPlayer created, so the chimes can be counted.
		ShadowMediaPlayer.setCreateListener((mp, s) -> sons.add(s));
		ActivityController<ConversasActivity> conversas = abrirConversas();
		ListView lv = (ListView) conversas.get().findViewById(R.id.listaConversas);
		assertTrue(sons.isEmpty());

		// The message is stored on the server first, and the push carries the sq it returned, so
		// the reload fetches it.
		String sq = servidor.novaMensagem("32", "Central", "Chuva forte no centro.");
		push("32", sq, "Central", "Chuva forte no centro.");
		esperarRecarga(lv);
		// Conversation "32" is the second row, and it now shows one unread message.
		assertEquals("1", texto(linha(lv, 1), R.id.txtNaoLidos));
		assertEquals(View.VISIBLE, linha(lv, 1).findViewById(R.id.txtNaoLidos).getVisibility());
		assertEquals(1, sons.size());
		assertEquals(R.raw.bell2, sons.get(0).getSourceResId());

		// The first row is conversation "31", which stays open while the next pushes arrive.
		Intent it = tocar(conversas.get(), lv, 0);
		conversas.pause();
		ListView lm = (ListView) abrir(MensagensActivity.class, it, R.id.listaMensagens).get().findViewById(R.id.listaMensagens);
		// A push for conversation "32" while "31" is open must not reload the open conversation.
		push("32", "3", "Central", "Outra conversa.");
		sq = servidor.novaMensagem("31", "Central", "Trânsito lento na marginal.");
		push("31", sq, "Central", "Trânsito lento na marginal.");
		esperarRecarga(lm);
		// The open conversation had 3 messages, plus the one pushed for it, so it now holds 4 with
		// the new one last.
		assertEquals(4, lm.getAdapter().getCount());
		assertEquals("Trânsito lento na marginal.", texto(linha(lm, 3), R.id.txtTexto));
		// the push of the other conversation reloaded nothing: one chime for the list, one here
		assertEquals(2, sons.size());
	}

	@Test
	public void voltarVaiAoMenuBotaoPrincipalACorridasEDoPushSemVoltar() throws Exception {
		ConversasActivity tela = abrirConversas().get();

		tela.findViewById(R.id.btnMain).performClick();
		Intent corridas = shadowOf(tela).getNextStartedActivity();
		assertEquals(CorridasActivity.class.getName(), corridas.getComponent().getClassName());
		// The extra's default is true, so false means the screen set it explicitly.
		assertFalse(corridas.getBooleanExtra(Util.INTENT_PUSH, true));
		tela.findViewById(R.id.btnBackHeader).performClick();
		Intent menu = shadowOf(tela).getNextStartedActivity();
		assertEquals(ConfiguracaoTaxistaActivity.class.getName(), menu.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP returns to the menu already in the stack instead of stacking a
		// new one.
		assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(tela.isFinishing());

		// A screen opened from a push hides its back button, and passes INTENT_PUSH true on to the
		// rides screen, checked against a default of false.
		Intent doPush = new Intent(app, ConversasActivity.class).putExtra(Util.INTENT_PUSH, true);
		ConversasActivity dePush = abrir(ConversasActivity.class, doPush, R.id.listaConversas).get();
		assertEquals(View.GONE, dePush.findViewById(R.id.btnBackHeader).getVisibility());
		dePush.findViewById(R.id.btnMain).performClick();
		assertTrue(shadowOf(dePush).getNextStartedActivity().getBooleanExtra(Util.INTENT_PUSH, false));
	}

	@Test
	public void erroDoServidorApareceEmDialogo() throws Exception {
		// Only the messages path fails, so the conversation list still loads and the failure shows
		// when the conversation is opened.
		servidor.setFalha("mensageria/listaMensagens", "Conversa indisponível.");
		ActivityController<ConversasActivity> conversas = abrirConversas();
		ListView lv = (ListView) conversas.get().findViewById(R.id.listaConversas);
		Intent it = tocar(conversas.get(), lv, 0);
		conversas.pause();
		// The message screen is built directly and not through abrir, because its list never gets
		// an adapter on failure.
		ActivityController<MensagensActivity> msgs = Robolectric.buildActivity(MensagensActivity.class, it).setup();
		assertEquals("Conversa indisponível.", aviso());

		// The list path is made to fail before going back, so the reload on resume shows this
		// second message.
		servidor.setFalha("mensageria/listaConversas", "Mensageria indisponível.");
		msgs.get().findViewById(R.id.btnBackHeader).performClick();
		msgs.pause();
		conversas.resume();
		assertEquals("Mensageria indisponível.", aviso());
	}

	/** The text of the warning dialog, once it shows (the progress dialog is not it). */
	private static String aviso() throws Exception {
		// ProgressDialog extends AlertDialog, so it is excluded to wait for the real warning.
		esperar(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && !(d instanceof ProgressDialog);
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog is dismissed, so a later call waits for a new dialog that is showing.
		d.dismiss();
		return shadowOf(d).getMessage().toString();
	}
}
