/*
 * Drives location handling end to end. Fixes go into the shadow LocationManager, the intents it
 * starts for LocationService are handled on the test thread, and the results are read back from
 * LocationGooglePlayRetriever, the saved last position, the ride's pickup flag and event, and the
 * ride track. A per-test clock moves elapsed time 5 s per fix. A helper logs in with a polling
 * service bound by hand, so the active ride is loaded before fixes arrive. Other tests cover
 * provider on/off broadcasts, the GPS dialog, GPX upload on a push request, and forward and
 * reverse geocoding including failure; app, logar, esperar, reiniciarApp and servidor come from
 * TesteBase.
 */
package br.com.melsalor.taxi.taximachine.util.location;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import br.com.melsalor.taxi.taximachine.R;
import br.com.melsalor.taxi.taximachine.TesteBase;
import br.com.melsalor.taxi.taximachine.gps.GPSDataObj;
import br.com.melsalor.taxi.taximachine.mapa.ICallbackAddress;
import br.com.melsalor.taxi.taximachine.obj.GCM.ControlPollingService;
import br.com.melsalor.taxi.taximachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.melsalor.taxi.taximachine.obj.json.RegistrarEventoCorridaTaxistaObj;
import br.com.melsalor.taxi.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.melsalor.taxi.taximachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.melsalor.taxi.taximachine.obj.telas.EnderecoObj;
import br.com.melsalor.taxi.taximachine.servico.RegistrarEventoCorridaTaxistaService;
import br.com.melsalor.taxi.taximachine.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Location (fixes given to Android's LocationManager, as a device gives them), ride track and
 * address lookup.
 */
public class LocalizacaoTest extends TesteBase {

	private static final String GPS = LocationManager.GPS_PROVIDER;
	private static final String REDE = LocationManager.NETWORK_PROVIDER;
	private static final double LAT = -23.5505;
	private static final double LNG = -46.6333;

	private LocationManager lm;
	private ServiceController<ControlPollingService> polling;
	/**
	 * Elapsed clock in milliseconds; each fix moves it 5 s, so every fix is newer in elapsed time
	 * than the one before.
	 */
	private long relogio = 0;

	@Before
	public void ligarLocalizacao() {
		// Both location permissions and both providers start on; tests switch providers off
		// themselves.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(GPS, true);
		shadowOf(lm).setProviderEnabled(REDE, true);
	}

	@After
	public void pararPolling() {
		// Null when the test never logged in with a ride, or after a test destroyed it itself.
		if (polling != null) {
			polling.destroy();
		}
	}

	private static Location loc(String provedor, double lat, double lng, float acuracia, Float velocidade, long quando) {
		Location l = new Location(provedor);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(acuracia);
		l.setTime(quando);
		// Speed is left unset when null, so that fix carries no speed.
		if (velocidade != null) {
			l.setSpeed(velocidade);
		}
		return l;
	}

	/**
	 * The device reports the fix; LocationService handles the intents LocationManager sent it.
	 */
	private void fix(Location l) {
		relogio += 5000;
		// Elapsed time in nanoseconds from the test clock, separate from the wall-clock time set
		// by setTime.
		l.setElapsedRealtimeNanos(relogio * 1000000L);
		shadowOf(lm).simulateLocation(l);
		// Lets anything the delivery posted run before the started services are collected.
		shadowOf(Looper.getMainLooper()).idle();
		Intent it;
		// Drains every started service intent; only LocationService ones are handled,
		// synchronously, and the rest are discarded.
		while ((it = shadowOf(app).getNextStartedService()) != null) {
			if (LocationService.class.getName().equals(it.getComponent().getClassName())) {
				Robolectric.buildIntentService(LocationService.class, it).get().onHandleIntent(it);
			}
		}
		// Runs work that handling the intents posted back to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Login with the polling service the system creates for it, until the current ride (601, accepted)
	 * is loaded from the backend.
	 */
	private SolicitacaoSetupObj logarComCorrida() throws Exception {
		// The binder is registered before logar(), so that a bind made during login gets this
		// controller's service.
		polling = Robolectric.buildService(ControlPollingService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ControlPollingService.class),
				polling.get().onBind(null));
		logar();
		// create() comes after login, and the wait ends once ride 601 counts as active.
		polling.create();
		esperar(() -> StatusSolicitacaoEnum.isSolicitacaoAtiva(app));
		return SolicitacaoSetupObj.carregar(app);
	}

	@Test
	public void fixesChegamAoRetrieverPeloLocationService() throws Exception {
		logar();
		shadowOf(Looper.getMainLooper()).idle();
		long agora = System.currentTimeMillis();
		// An older, less accurate fix; the mock one after it wins.
		fix(loc(GPS, -23.5510, -46.6330, 30, 2f, agora - 20000));
		Location melhor = loc(GPS, LAT, LNG, 8, 4.5f, agora - 10000);
		melhor.setMock(true);
		fix(melhor);
		// the most accurate, but older than 30 s
		fix(loc(REDE, -23.5400, -46.6400, 1, null, agora - 40000));

		LocationGooglePlayRetriever r = LocationGooglePlayRetriever.getInstance(app);
		// The best fix is the 8 m mock one, with its speed, time and mock flag carried over.
		GPSDataObj best = r.getBestFix();
		assertEquals(LAT, best.getLatitude(), 1e-9);
		assertEquals(LNG, best.getLongitude(), 1e-9);
		assertEquals(8f, best.getAcuracia(), 0);
		assertEquals(4.5f, best.getVelocidade(), 0);
		assertEquals(agora - 10000, best.getQuando());
		assertTrue(best.isMock());
		// Reading the best fix consumes it; the next call gets null until a new fix arrives.
		assertNull(r.getBestFix());
		assertEquals(agora - 10000, UltimaPosicaoSetupObj.carregarForceSharedPrefs(app).getMomento());
		assertEquals(LAT, r.getCurrentGPSData().getLatitude(), 1e-9);

		// A newer but less accurate fix still replaces the current data and the saved moment.
		fix(loc(GPS, -23.5520, -46.6350, 12, null, agora - 2000));
		assertEquals(-23.5520, r.getCurrentGPSData().getLatitude(), 1e-9);
		assertEquals(agora - 2000, UltimaPosicaoSetupObj.carregarForceSharedPrefs(app).getMomento());

		// speed from the saved position: about 5.6 m in half a second is 11.1 m/s
		Field calcular = Util.class.getDeclaredField("calcularVelocidadeGPS");
		calcular.setAccessible(true);
		calcular.set(null, true);
		try {
			// 0.00005° of latitude is about 5.56 m over the 500 ms since the saved fix, about 11.1
			// m/s; the fix itself has no speed.
			fix(loc(GPS, -23.55205, -46.6350, 10, null, agora - 1500));
			assertEquals(11.1, r.getCurrentGPSData().getVelocidade(), 0.2);
			// Both the current data and the best fix carry the computed speed.
			assertEquals(11.1, r.getBestFix().getVelocidade(), 0.2);
		} finally {
			calcular.set(null, null);
		}
	}

	@Test
	public void pertoDaPartidaRegistraUmaVez() throws Exception {
		final SolicitacaoSetupObj sol = logarComCorrida();
		long t = System.currentTimeMillis();
		fix(loc(GPS, -23.5533, -46.6340, 10, 8f, t)); // about 310 m from the pickup
		fix(loc(GPS, -23.5512, -46.6340, 10, 8f, t + 5000)); // about 80 m: inside 150 m
		// The flag is set asynchronously, so the test waits for it before checking that one event
		// was sent.
		esperar(() -> sol.getPassou_arredores_local());
		assertEquals(1, servidor.getEventos().size());
		// Event code "3" for ride 601, along with the ride's user id.
		assertEquals("3", servidor.getEventos().get(0).get("registro").getAsString());
		assertEquals("601", servidor.getEventos().get(0).get("id").getAsString());
		assertEquals("tk-101-7f3a9c", servidor.getEventos().get(0).get("user_id").getAsString());

		// the ride details, asked again, keep it; a later fix inside the radius sends nothing
		polling.get().callServiceSolicitacaoNow();
		esperar(() -> "3".equals(sol.getRegistroCorrida().getRegistro()));
		fix(loc(GPS, -23.5505, -46.6340, 10, 2f, t + 10000));
		// Gives any background send time to happen before asserting that none did.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, servidor.getEventos().size());
		reiniciarApp();
		// The flag survives a restart, so it is stored and not only held in memory.
		assertTrue(SolicitacaoSetupObj.carregar(app).getPassou_arredores_local());
	}

	@Test
	public void trajetoComPassageiroABordo() throws Exception {
		final SolicitacaoSetupObj sol = logarComCorrida();
		RegistrarEventoCorridaTaxistaObj entrou = new RegistrarEventoCorridaTaxistaObj();
		entrou.setUser_id("tk-101-7f3a9c");
		entrou.setId("601");
		entrou.setTaxista_id(TAXISTA_ID);
		entrou.setRegistro("1");
		// Sends the event with code "1" for ride 601 straight to the server.
		new RegistrarEventoCorridaTaxistaService(app, (msg, resp) -> { }).enviar(entrou);
		esperar(() -> servidor.getEventos().size() == 1);
		polling.get().callServiceSolicitacaoNow();
		// Polling again brings back the ride with code "1", which the fixes below build the track
		// on.
		esperar(() -> "1".equals(sol.getRegistroCorrida().getRegistro()));

		long t = System.currentTimeMillis();
		// Four fixes: two at one spot 5 s apart, then two steps of about 51 m east.
		fix(loc(GPS, -23.5550, -46.6340, 5, 0f, t));
		fix(loc(GPS, -23.5550, -46.6340, 5, 0f, t + 5000)); // stopped 5 s
		fix(loc(GPS, -23.5550, -46.6335, 5, 10f, t + 10000)); // about 51 m east
		fix(loc(GPS, -23.5550, -46.6330, 5, 10f, t + 15000));
		TrajetoCorrida tc = TrajetoManager.getInstance(app).getCurrentTrajetoCorrida();
		// Three points remain in the Kalman-filtered track.
		assertEquals(3, tc.obterTrajetoKalman().size());
		double distancia = tc.getDistanciaPercorrida();
		// Two steps of about 51 m give at most 102 m; the filter may shorten the path, hence the
		// lower bound of 80.
		assertTrue(String.valueOf(distancia), distancia > 80 && distancia <= 102);
		// The 5 s between the two stationary fixes count as stopped time.
		assertEquals(5, tc.getTempoParado());

		// Destroyed here and nulled so the @After method does not destroy it twice.
		polling.destroy();
		polling = null;
		reiniciarApp();
		tc = TrajetoManager.getInstance(app).getCurrentTrajetoCorrida();
		assertEquals("601", tc.getId_corrida());
		// Distance and stopped time come back unchanged after the restart.
		assertEquals(distancia, tc.getDistanciaPercorrida(), 0);
		assertEquals(5, tc.getTempoParado());
		fix(loc(GPS, -23.5550, -46.6325, 5, 10f, t + 20000)); // the track goes on from its last point
		assertTrue(tc.getDistanciaPercorrida() > distancia + 40);

		// a new ride closes the track of 601; the backend then asks for its log
		SolicitacaoSetupObj.carregar(app).getSolicitacao().setId("602");
		fix(loc(GPS, -23.5560, -46.6320, 5, 10f, t + 25000));
		// A push broadcast of type "log" for 601 makes the app upload that ride's GPX.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("tipo", "log").putExtra("solicitacao_id", "601"));
		esperar(() -> servidor.getLogsCorrida().size() == 1);
		String gpx = servidor.getLogsCorrida().get(0).get("trajeto_gpx").getAsString();
		// Counts opening trkpt tags; limit -1 keeps trailing empty pieces, so the count is exact.
		assertEquals(5, gpx.split("<trkpt ", -1).length - 1);
		// Coordinates are written without trailing zeros.
		assertTrue(gpx.contains("<trkpt lat=\"-23.555\" lon=\"-46.633\">"));
		assertTrue(gpx.endsWith("</trkseg>\t</trk></gpx>"));
		// The document is closed exactly once.
		assertEquals(1, gpx.split("</gpx>", -1).length - 1);
	}

	@Test
	public void gpsLigadoOuDesligado() throws Exception {
		logar();
		shadowOf(Looper.getMainLooper()).idle();
		final int[] avisos = { 0 };
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				avisos[0]++;
			}
		}, new IntentFilter("android.location.PROVIDERS_CHANGED"));
		long t = System.currentTimeMillis();
		fix(loc(GPS, LAT, LNG, 10, null, t));
		// Discards notices caused by login and the first fix.
		avisos[0] = 0;
		shadowOf(lm).setProviderEnabled(GPS, false);
		fix(loc(REDE, LAT, LNG, 40, null, t + 5000));
		// Turning GPS off gives one notice at the next fix and none while it stays off.
		assertEquals(1, avisos[0]);
		fix(loc(REDE, LAT, LNG, 40, null, t + 10000));
		assertEquals(1, avisos[0]);
		shadowOf(lm).setProviderEnabled(GPS, true);
		fix(loc(GPS, LAT, LNG, 10, null, t + 15000));
		// Turning it back on gives a second notice.
		assertEquals(2, avisos[0]);

		LocationGooglePlayRetriever r = LocationGooglePlayRetriever.getInstance(app);
		Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(lm).setProviderEnabled(GPS, false);
		// Still true while the network provider is on.
		assertTrue(r.checkGPSActive(true, tela));
		shadowOf(lm).setProviderEnabled(REDE, false);
		// With both providers off it returns false and shows the GPS-off dialog on the given
		// activity.
		assertFalse(r.checkGPSActive(true, tela));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(app.getString(R.string.gps_desligado), shadowOf(d).getMessage().toString());
	}

	/**
	 * The address handed to the callback, as "street|city|lat,lng".
	 */
	private String endereco(Object consulta) throws Exception {
		final String[] r = { null };
		// Missing parts print as "null", which lets the failure cases be compared as text.
		ICallbackAddress cb = e -> r[0] = e.getEndereco() + "|" + e.getCidade() + "|"
				+ (e.getLatLng() == null ? null : e.getLatLng().latitude + "," + e.getLatLng().longitude);
		LocationGooglePlayRetriever ret = LocationGooglePlayRetriever.getInstance(app);
		// Text goes to forward geocoding; a double[] holds latitude then longitude for reverse
		// geocoding.
		if (consulta instanceof String) {
			ret.getEndereco(app, (String) consulta, cb);
		} else {
			ret.getEndereco(app, ((double[]) consulta)[0], ((double[]) consulta)[1], cb);
		}
		// The callback arrives later, so the test waits for it.
		esperar(() -> r[0] != null);
		return r[0];
	}

	@Test
	public void enderecoPeloGeocoder() throws Exception {
		assertEquals("Praça da Sé|São Paulo|-23.5503,-46.634", endereco(new double[] { LAT, LNG }));
		assertEquals("Rua Augusta|São Paulo|-23.5553,-46.6585", endereco("Rua Augusta, 1200 - Consolação"));

		// With geocoding failing, a text query reports nothing at all.
		servidor.setFalha("geocode", "sem acesso");
		assertEquals("null|null|null", endereco("Rua Augusta"));
		// While finishing, a reverse lookup returns the coordinates to six decimals as the street,
		// and the flag is cleared afterwards.
		EnderecoObj.getInstance().setFinishing(true);
		assertEquals("Lat: -23.550500, Lng: -46.633300|null|null", endereco(new double[] { LAT, LNG }));
		assertFalse(EnderecoObj.getInstance().isFinishing());
	}
}
