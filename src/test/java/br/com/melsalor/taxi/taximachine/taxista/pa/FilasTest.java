/*
 * Tests the queue list, ListaPAActivity, and the queue detail, DetalheFilaActivity, opened the way
 * a driver opens them. abrirLista logs in, drains the started activities, resets the dialogs, then
 * builds the list and waits for either an adapter or a warning. tocar finds a child row by its
 * text, clicks it and passes the started intent to abrirDetalhe, which waits on the detail the
 * same way. grupos and linhas flatten the screens into strings for whole-screen assertions. The
 * server can be restarted with altered data, told to fail one path, or stopped.
 */
package br.com.melsalor.taxi.taximachine.taxista.pa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.melsalor.taxi.taximachine.R;
import br.com.melsalor.taxi.taximachine.TesteBase;
import br.com.melsalor.taxi.taximachine.servidor.ServidorTaxi;
import br.com.melsalor.taxi.taximachine.taxista.CorridasActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Queue list and queue detail screens against the stand-in backend.
 */
public class FilasTest extends TesteBase {

	/** Opens the queue list (logged in) and waits until it shows an answer or a dialog. */
	private ActivityController<ListaPAActivity> abrirLista(Intent it) throws Exception {
		logar();
		// getNextStartedActivity removes what it returns, so this empty loop drains the intents
		// left by logar, and later reads see only what the list starts.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		// Dialogs from earlier steps are forgotten so they cannot satisfy the wait.
		ShadowAlertDialog.reset();
		final ActivityController<ListaPAActivity> c = Robolectric.buildActivity(ListaPAActivity.class, it).setup();
		esperarResposta(c.get(), R.id.listaPA);
		return c;
	}

	private void esperarResposta(final Activity a, final int idLista) throws Exception {
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				View lista = a.findViewById(idLista);
				// The same wait serves the expandable list and the plain detail list, and any
				// other view type would fail the cast.
				Object adapter = lista instanceof ExpandableListView ? ((ExpandableListView) lista).getExpandableListAdapter()
						: ((ListView) lista).getAdapter();
				return aviso() != null || adapter != null;
			}
		});
	}

	private void esperarAviso() throws Exception {
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return aviso() != null;
			}
		});
	}

	/** The message of the warning dialog on show (not the progress one), or null. */
	private String aviso() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The title tells the warning apart from the progress dialog, and a null title becomes the
		// text "null", which never matches.
		boolean aviso = d != null && d.isShowing() && app.getString(R.string.aviso).equals(String.valueOf(shadowOf(d).getTitle()));
		return aviso ? shadowOf(d).getMessage().toString() : null;
	}

	/** Taps the entry with that name, as a driver would, and opens the screen the tap started. */
	private DetalheFilaActivity tocar(ListaPAActivity lista, String nome) throws Exception {
		ExpandableListView v = (ExpandableListView) lista.findViewById(R.id.listaPA);
		ExpandableListAdapter a = v.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			for (int f = 0; f < a.getChildrenCount(g); f++) {
				View linha = a.getChildView(g, f, false, null, v);
				if (nome.equals(((TextView) linha.findViewById(R.id.txtItem)).getText().toString())) {
					// performItemClick expects a flat list position, so the child's group and
					// index are packed, then converted with the groups expanded.
					int pos = v.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, f));
					v.performItemClick(linha, pos, a.getChildId(g, f));
					return abrirDetalhe(shadowOf(lista).getNextStartedActivity());
				}
			}
		}
		// Fails the test with the name when no child row shows that text.
		throw new AssertionError("sem entrada " + nome);
	}

	private DetalheFilaActivity abrirDetalhe(Intent it) throws Exception {
		assertEquals(DetalheFilaActivity.class.getName(), it.getComponent().getClassName());
		// The list's dialogs are forgotten so a warning from the list is not taken for the
		// detail's answer.
		ShadowAlertDialog.reset();
		DetalheFilaActivity d = Robolectric.buildActivity(DetalheFilaActivity.class, it).setup().get();
		esperarResposta(d, R.id.listaDetalhes);
		return d;
	}

	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The detail rows as "1º name", and whether each one is white. */
	private static String linhas(DetalheFilaActivity d, boolean[] brancas) {
		ListView lista = (ListView) d.findViewById(R.id.listaDetalhes);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			View linha = lista.getAdapter().getView(i, null, lista);
			sb.append(texto(linha, R.id.txtPosicaoFila)).append(' ').append(texto(linha, R.id.txtNome)).append(';');
			if (brancas != null) {
				brancas[i] = ((ColorDrawable) linha.findViewById(R.id.layBackground).getBackground()).getColor() == Color.WHITE;
			}
		}
		return sb.toString();
	}

	private String grupos(ListaPAActivity a) {
		ExpandableListView v = (ExpandableListView) a.findViewById(R.id.listaPA);
		ExpandableListAdapter ad = v.getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int g = 0; g < ad.getGroupCount(); g++) {
			// Every group must open expanded, and its header is read through getGroup's toString.
			assertTrue(v.isGroupExpanded(g));
			sb.append(ad.getGroup(g)).append(':');
			for (int f = 0; f < ad.getChildrenCount(g); f++) {
				sb.append(' ').append(texto(ad.getChildView(g, f, false, null, v), R.id.txtItem));
			}
			sb.append(';');
		}
		return sb.toString();
	}

	@Test
	public void listaAbreComOsGruposQueTemEntradasExpandidos() throws Exception {
		ActivityController<ListaPAActivity> c = abrirLista(new Intent());
		assertEquals("Áreas: Centro Zona Sul;Pontos de apoio: Rodoviária Hospital Central;Filas: Aeroporto;", grupos(c.get()));

		// A backend without support points: that group is left out, the others keep their entries.
		servidor.stop();
		// The server's data file is copied with "pontosApoio" emptied, then a new server on the
		// same port serves the copy, and the resume makes the list ask again.
		File arquivo = File.createTempFile("dados", ".json");
		arquivo.deleteOnExit();
		JsonObject dados = JsonParser.parseString(new String(Files.readAllBytes(new File(ServidorTaxi.ARQUIVO_DADOS).toPath()), "UTF-8")).getAsJsonObject();
		dados.add("pontosApoio", new JsonArray());
		Files.write(arquivo.toPath(), dados.toString().getBytes("UTF-8"));
		servidor = new ServidorTaxi(arquivo);
		servidor.start(PORTA);
		c.pause().resume();
		final ListaPAActivity a = c.get();
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				// Two groups instead of three show the new answer has arrived.
				return ((ExpandableListView) a.findViewById(R.id.listaPA)).getExpandableListAdapter().getGroupCount() == 2;
			}
		});
		assertEquals("Áreas: Centro Zona Sul;Filas: Aeroporto;", grupos(a));
	}

	@Test
	public void toqueAbreODetalheDoTipoDaEntrada() throws Exception {
		ListaPAActivity lista = abrirLista(new Intent()).get();

		DetalheFilaActivity d = tocar(lista, "Centro");
		// Each entry type titles the detail with its own format string: area, support point or
		// queue.
		assertEquals(app.getString(R.string.area, "Centro"), texto(d, R.id.txtFila));
		assertEquals("1º Táxi 07 - Carlos Souza;2º Táxi 12 - João da Silva;3º Táxi 31 - Ana Lima;", linhas(d, null));

		d = tocar(lista, "Rodoviária");
		assertEquals(app.getString(R.string.pa, "Rodoviária"), texto(d, R.id.txtFila));
		assertEquals("1º Táxi 44 - Pedro Alves;2º Táxi 12 - João da Silva;", linhas(d, null));

		d = tocar(lista, "Aeroporto");
		assertEquals(app.getString(R.string.fila_nome, "Aeroporto"), texto(d, R.id.txtFila));
		boolean[] brancas = new boolean[3];
		// The queue has three vehicles: the first row is not white and the other two are.
		assertEquals("1º Táxi 03 - Rita Campos;2º Táxi 27 - Luís Prado;3º Táxi 55 - Beatriz Nunes;", linhas(d, brancas));
		assertFalse(brancas[0]);
		assertTrue(brancas[1] && brancas[2]);
		// a white row scrolled away and bound again to the locked entry is not white
		ListView lv = (ListView) d.findViewById(R.id.listaDetalhes);
		// The white view of row 1 is passed as convertView for row 0, so the adapter must reset
		// the background on reuse.
		View linha = lv.getAdapter().getView(0, lv.getAdapter().getView(1, null, lv), lv);
		assertNotEquals(Color.WHITE, ((ColorDrawable) linha.findViewById(R.id.layBackground).getBackground()).getColor());

		// Zona Sul has no vehicles: the empty message instead of the list.
		d = tocar(lista, "Zona Sul");
		assertEquals(View.VISIBLE, d.findViewById(R.id.txtMensagem).getVisibility());
		assertEquals(app.getString(R.string.nenhumveiculo), texto(d, R.id.txtMensagem));
		// With no vehicles, the list is hidden and the message view takes its place.
		assertEquals(View.GONE, d.findViewById(R.id.listaDetalhes).getVisibility());
	}

	@Test
	public void nomeAreaPAAbreODetalheLogoEUmaVezSo() throws Exception {
		// With nomeAreaPA set, the list opens that point's detail by itself as soon as the answer
		// comes, typed as a support point.
		ActivityController<ListaPAActivity> c = abrirLista(new Intent().putExtra("nomeAreaPA", "Rodoviária"));
		Intent it = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(ListaPAActivity.TIPO_FILA_PA, it.getStringExtra(ListaPAActivity.INTENT_TIPO_FILA));
		DetalheFilaActivity d = abrirDetalhe(it);
		assertEquals(app.getString(R.string.pa, "Rodoviária"), texto(d, R.id.txtFila));

		// Back on the list, the new answer does not open it again.
		final ListaPAActivity a = c.pause().resume().get();
		// The wait for listaFilaObj lets the new answer be handled before the queue is checked to
		// show that nothing opened again.
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return a.listaFilaObj != null;
			}
		});
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void recusaMostraOTextoEServidorForaMostraErroDeComunicacao() throws Exception {
		ActivityController<ListaPAActivity> c = abrirLista(new Intent());

		// A refusal on the detail path shows the server's text in the warning.
		servidor.setFalha("taxista/filaFilaTaxista", "Fila encerrada.");
		tocar(c.get(), "Aeroporto");
		assertEquals("Fila encerrada.", aviso());

		servidor.setFalha("taxista/listaFilas", "Sessão expirada.");
		// Each step resets the dialogs so the previous warning is not read again.
		ShadowAlertDialog.reset();
		c.pause().resume();
		esperarAviso();
		assertEquals("Sessão expirada.", aviso());

		// With the server stopped there is no text to show, so the generic communication error
		// appears.
		servidor.stop();
		ShadowAlertDialog.reset();
		c.pause().resume();
		esperarAviso();
		assertEquals(app.getString(R.string.erro_comunicacao), aviso());
	}

	@Test
	public void voltarFechaEBotaoPrincipalAbreCorridas() throws Exception {
		ListaPAActivity lista = abrirLista(new Intent()).get();
		DetalheFilaActivity d = tocar(lista, "Centro");
		// Both screens behave the same: the main button opens rides with CLEAR_TOP and leaves the
		// screen open, and back finishes it.
		for (Activity a : new Activity[] { lista, d }) {
			a.findViewById(R.id.btnMain).performClick();
			Intent it = shadowOf(a).getNextStartedActivity();
			assertEquals(CorridasActivity.class.getName(), it.getComponent().getClassName());
			assertNotEquals(0, it.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
			assertFalse(a.isFinishing());
			a.findViewById(R.id.btnBackHeader).performClick();
			assertTrue(a.isFinishing());
		}
	}
}
