/*
 * Tests the polling service end to end with ServidorTaxi answering. Setup binds
 * ControlPollingService's binder so the app's bind reaches the same instance the test creates, and
 * logarComPolling logs in and then creates it. Location updates are fed by invoking
 * LocationService.onHandleIntent directly, and the waits read persisted objects or started
 * activities. Teardown destroys the service and checks that its thread ends.
 */
package br.com.melsalor.taxi.taximachine.obj.GCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import br.com.melsalor.taxi.taximachine.TesteBase;
import br.com.melsalor.taxi.taximachine.obj.enumerator.MetodoCalculoCorridaEnum;
import br.com.melsalor.taxi.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.melsalor.taxi.taximachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.melsalor.taxi.taximachine.taxista.MainTaxistaActivity;
import br.com.melsalor.taxi.taximachine.util.Util;
import br.com.melsalor.taxi.taximachine.util.location.LocationService;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The polling service while the driver works. The system's part (creating the started
 * service, binding it, destroying it, delivering fixes to LocationService) is played here.
 */
public class PollingTest extends TesteBase {

	private ServiceController<ControlPollingService> controle;
	/**
	 * Set only after create(), so destruir never destroys a service that was not created, and a
	 * second call does nothing.
	 */
	private boolean criado;

	@Before
	public void registrarServico() {
		controle = Robolectric.buildService(ControlPollingService.class);
		// Any bindService to this component returns this controller's binder, which is why the app
		// ends up holding controle.get().
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ControlPollingService.class),
				controle.get().onBind(null));
	}

	@After
	public void pararPolling() throws Exception {
		destruir();
	}

	/** Logs in; the service the app started and bound is then created, as the system would. */
	private ControlPollingService logarComPolling() throws Exception {
		logar();
		Intent it = shadowOf(app).getNextStartedService();
		// Other services started at login are skipped until the polling one appears.
		while (it != null && !ControlPollingService.class.getName().equals(it.getComponent().getClassName())) {
			it = shadowOf(app).getNextStartedService();
		}
		assertTrue("servico iniciado", it != null);
		assertSame(controle.get(), MessageController.getInstance(app).getPollingService());
		// The test creates the service after the app started it, as the system would.
		controle.create();
		criado = true;
		return controle.get();
	}

	/** The system destroys the service; its polling thread must end. */
	private void destruir() throws Exception {
		if (criado) {
			criado = false;
			controle.destroy();
			// Waits up to 5 s for the polling thread before asserting it stopped.
			controle.get().t.join(5000);
			assertFalse(controle.get().t.isAlive());
		}
	}

	/** A fix delivered to LocationService as the location provider does. */
	private void fix(double lat, double lng, float acuracia) throws Exception {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setAccuracy(acuracia);
		// Timestamped now, like a live reading.
		loc.setTime(System.currentTimeMillis());
		// KEY_LOCATION_CHANGED is the extra under which LocationManager delivers updates by
		// intent.
		Intent it = new Intent(app, LocationService.class).putExtra(LocationManager.KEY_LOCATION_CHANGED, loc);
		Method m = LocationService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		m.setAccessible(true);
		// onHandleIntent is protected, so it is called through reflection; it runs synchronously
		// on the test thread.
		m.invoke(Robolectric.buildService(LocationService.class, it).get(), it);
	}

	/** The main screen opened on a cleared task by the rides poll. */
	private Intent esperarTelaPrincipal() throws Exception {
		// A one-element array because the lambda can capture only effectively final variables;
		// each pass drains every started activity and keeps the last that clears the task.
		final Intent[] aberta = new Intent[1];
		esperar(() -> {
			Intent it;
			while ((it = shadowOf(app).getNextStartedActivity()) != null) {
				if ((it.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
					aberta[0] = it;
				}
			}
			return aberta[0] != null;
		});
		assertEquals(MainTaxistaActivity.class.getName(), aberta[0].getComponent().getClassName());
		return aberta[0];
	}

	private static String popup() {
		// Fails with a NullPointerException when no dialog has been shown.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private String statusCorrida() {
		return SolicitacaoSetupObj.carregar(app).getSolicitacao().getStatusSolicitacao().getStatus();
	}

	/** Driver free, no rides screen registered: the rides open the main screen. */
	@Test
	public void corridasAbremATelaPrincipalComPopup() throws Exception {
		logarComPolling();
		fix(-23.5505, -46.6333, 10);
		// The main screen is set up with the intent the poll started, so the popup is built from
		// that intent's data.
		Robolectric.buildActivity(MainTaxistaActivity.class, esperarTelaPrincipal()).setup();
		String texto = popup();
		assertTrue(texto, texto.startsWith("Praça da Sé, 100"));
		assertTrue(texto, texto.contains("Avenida Paulista, 900") && texto.contains("Rua Augusta, 1200"));
		assertFalse(texto, texto.contains("Rodovia"));
	}

	@Test
	public void posicaoEnviaOMelhorFixEGuardaAArea() throws Exception {
		servidor.setFalha("taxista/detalhesCorrida", "Sem corrida.");
		logarComPolling();
		fix(-23.5505, -46.6333, 10);
		// The area arrives with the position answer, so a stored area means the first position was
		// sent.
		esperar(() -> UltimaPosicaoSetupObj.carregar(app).getAreaAtual() != null);
		JsonObject p = servidor.getPosicoes().get(0);
		assertEquals(-23.5505, p.get("lat").getAsDouble(), 1e-9);
		assertEquals(-46.6333, p.get("lng").getAsDouble(), 1e-9);
		assertEquals(4, UltimaPosicaoSetupObj.carregar(app).getAreaAtual().length);
		// The first corner of the returned area, stored as {lat, lng}.
		assertArrayEquals(new double[] { -23.530, -46.660 }, UltimaPosicaoSetupObj.carregar(app).getAreaAtual()[0], 1e-9);

		// Out of the Centro area: the next position goes without waiting for the interval (15 s).
		fix(-23.5810, -46.6380, 8);
		// Two readings arrive; the first, with accuracy 8, is better than the second, with 40, so
		// it is the one expected at index 1.
		fix(-23.5800, -46.6390, 40);
		// A new first-corner longitude means the backend answered the second position with another
		// area.
		esperar(() -> UltimaPosicaoSetupObj.carregar(app).getAreaAtual()[0][1] == -46.680);
		p = servidor.getPosicoes().get(1);
		assertEquals(-23.5810, p.get("lat").getAsDouble(), 1e-9);
		assertEquals(-46.6380, p.get("lng").getAsDouble(), 1e-9);
	}

	@Test
	public void corridaAtualChegaPelosDetalhesEOStatusPeloStatus() throws Exception {
		logarComPolling();
		// The details answer is in, not yet applied: the status poll cannot have gone yet.
		long fim = System.currentTimeMillis() + 10000;
		// Looping while the main looper is idle waits until an answer has been posted, so the
		// status change below cannot reach the details result.
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			assertTrue("tempo esgotado", System.currentTimeMillis() < fim);
			Thread.sleep(20);
		}
		servidor.setStatusCorrida("3");
		esperar(() -> "601".equals(SolicitacaoSetupObj.carregar(app).getSolicitacaoID()));
		// Status 2 comes from the details answer; the 3 set above appears only after the next
		// status poll.
		assertEquals("2", statusCorrida());
		esperar(() -> "3".equals(statusCorrida()));

		// asked for at once (the details refused), the status comes before its next poll in 10 s
		servidor.setFalha("taxista/detalhesCorrida", "Indisponível.");
		servidor.setStatusCorrida("2");
		long inicio = System.currentTimeMillis();
		// The details call is refused, so status 2 can reach the app only through this immediate
		// status request.
		controle.get().callServiceStatusNow();
		esperar(() -> "2".equals(statusCorrida()));
		// Well under the 10 s poll interval, proving the request did not wait for the timer.
		assertTrue(System.currentTimeMillis() - inicio < 5000);

		// Destroyed and reset so the assertions below read only what polling stored.
		destruir();
		reiniciarApp();
		SolicitacaoSetupObj sol = SolicitacaoSetupObj.carregar(app);
		assertEquals("601", sol.getSolicitacaoID());
		assertEquals("2", statusCorrida());
		assertEquals(-23.5503, sol.getEndereco().getLat(), 1e-9);
		assertEquals(-46.6340, sol.getEndereco().getLng(), 1e-9);
		assertEquals(MetodoCalculoCorridaEnum.POS_CALCULADO, sol.getMetodoCalculoCorrida());
		assertEquals(150, sol.getBandeira_chamada().getRaio_arredores_partida());
		assertEquals("Passageiro com bagagem", sol.getAviso_taxista());
	}

	@Test
	public void pushDeCorridaChamaCorridasEDetalhesNaHora() throws Exception {
		// With the status call refused, reaching status 3 below proves it came from the details
		// call the push triggers.
		servidor.setFalha("taxista/statusCorrida", "Indisponível.");
		logarComPolling();
		fix(-23.5505, -46.6333, 10);
		esperarTelaPrincipal();
		esperar(() -> "601".equals(SolicitacaoSetupObj.carregar(app).getSolicitacaoID()));
		servidor.setStatusCorrida("3");

		long inicio = System.currentTimeMillis();
		// The category set to the package name addresses the app's push receiver.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra(PushObjFactory.EXTRA_TIPO, "corrida").putExtra(PushObjFactory.EXTRA_TIPO_EVENTO, "1")
				.putExtra(PushObjFactory.EXTRA_STATUS, "3").putExtra(PushObjFactory.EXTRA_MESSAGE, "Corrida iniciada"));
		esperarTelaPrincipal();
		esperar(() -> "3".equals(statusCorrida()));
		// Rides poll every 10 s and details every 30 s: both went at once.
		assertTrue(System.currentTimeMillis() - inicio < 5000);

		Util.showIconStatusBar(app, "Em corrida");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// NOTIF_STATUS holds the ongoing status icon that showIconStatusBar posts.
		Notification n = shadowOf(nm).getNotification(Util.NOTIF_STATUS);
		assertEquals("Em corrida", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
