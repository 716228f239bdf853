/*
 * Common setup for the Robolectric tests. Before each test the static caches of the listed classes
 * are reset by reflection, the application is fetched and ServidorTaxi starts on PORTA; after each
 * test the server stops. esperar alternates running the main looper with short sleeps so answers
 * from background threads can land, and logar drives the real login screen with the sample
 * credentials.
 */
package br.com.melsalor.taxi.taximachine;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.melsalor.taxi.taximachine.obj.GCM.MessageController;
import br.com.melsalor.taxi.taximachine.obj.GCM.Polling.FactoryPollingService;
import br.com.melsalor.taxi.taximachine.obj.shared.AvaliacaoSetupObj;
import br.com.melsalor.taxi.taximachine.obj.shared.ClienteSolicitacaoSetupObj;
import br.com.melsalor.taxi.taximachine.obj.shared.ConfiguracaoObj;
import br.com.melsalor.taxi.taximachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.melsalor.taxi.taximachine.obj.shared.EnderecoSolicitacaoSetupObj;
import br.com.melsalor.taxi.taximachine.obj.shared.PreferencesObj;
import br.com.melsalor.taxi.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.melsalor.taxi.taximachine.obj.shared.TaxiSetupObj;
import br.com.melsalor.taxi.taximachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.melsalor.taxi.taximachine.obj.telas.CorridasDisponiveisTaxiObj;
import br.com.melsalor.taxi.taximachine.obj.telas.EnderecoObj;
import br.com.melsalor.taxi.taximachine.servico.CorridasDisponiveisService;
import br.com.melsalor.taxi.taximachine.servidor.ServidorTaxi;
import br.com.melsalor.taxi.taximachine.taxista.LoginTaxistaActivity;
import br.com.melsalor.taxi.taximachine.taxista.MainTaxistaActivity;
import br.com.melsalor.taxi.taximachine.util.ManagerUtil;
import br.com.melsalor.taxi.taximachine.util.location.LocationGooglePlayRetriever;
import br.com.melsalor.taxi.taximachine.util.location.TrajetoCorrida;
import br.com.melsalor.taxi.taximachine.util.location.TrajetoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: a new stand-in backend on the port of res/raw/url for each test, and the
 * app's per-process caches emptied, as at a new start of the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteBase {

	/**
	 * Must equal the port in res/raw/url, or the app calls a port nobody listens on.
	 */
	public static final int PORTA = 18765;
	public static final String LOGIN = "joao";
	public static final String SENHA = "1234";
	/**
	 * PushTest compares this with the taxista_id the app sends after logging in.
	 */
	public static final String TAXISTA_ID = "101";

	/** Classes whose static caches live as long as the app's process. */
	private static final Class<?>[] CACHES = { TaxiSetupObj.class, UltimaPosicaoSetupObj.class, ConfiguracaoObj.class,
			PreferencesObj.class, ConfiguracaoTaxistaSetupObj.class, EnderecoSolicitacaoSetupObj.class,
			ClienteSolicitacaoSetupObj.class, AvaliacaoSetupObj.class, SolicitacaoSetupObj.class, MessageController.class,
			FactoryPollingService.class, CorridasDisponiveisTaxiObj.class, EnderecoObj.class, CorridasDisponiveisService.class,
			LocationGooglePlayRetriever.class, TrajetoManager.class, TrajetoCorrida.class, ManagerUtil.class,
			MainTaxistaActivity.class };

	protected ServidorTaxi servidor;
	protected Application app;

	@Before
	public void iniciarServidor() throws Exception {
		// Caches are emptied first so nothing from an earlier test reaches the server's first
		// requests.
		reiniciarApp();
		app = RuntimeEnvironment.getApplication();
		servidor = new ServidorTaxi();
		servidor.start(PORTA);
	}

	@After
	public void pararServidor() {
		// Stopping after every test frees PORTA for the next test's start.
		servidor.stop();
	}

	/**
	 * Empties the per-process caches, so the next carregar reads the saved preferences again.
	 */
	protected static void reiniciarApp() throws Exception {
		for (Class<?> c : CACHES) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				// Names in capitals are constants (not final in some classes): a restart keeps them.
				if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive() && !f.getName().equals(f.getName().toUpperCase())) {
					// Needed because the cached fields are private.
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/**
	 * Runs the main looper until the condition holds (answers arrive from a background thread).
	 */
	protected static void esperar(Callable<Boolean> condicao) throws Exception {
		// Ten-second deadline for the whole wait.
		long fim = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first lets main-thread callbacks posted by a background answer run before the
			// condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condicao.call()) {
				return;
			}
			// Fails the test with "tempo esgotado" once the deadline passes; a condition already
			// true on the first call returns with no sleep.
			assertTrue("tempo esgotado", System.currentTimeMillis() < fim);
			// Gives background threads time to progress between checks.
			Thread.sleep(20);
		}
	}

	/**
	 * Logs the sample driver in through the login screen, as a driver would.
	 */
	protected void logar() throws Exception {
		Activity login = Robolectric.buildActivity(LoginTaxistaActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edtLogin)).setText(LOGIN);
		((EditText) login.findViewById(R.id.edtSenha)).setText(SENHA);
		// The click sends the login to ServidorTaxi; the answer comes back on another thread,
		// hence the wait.
		login.findViewById(R.id.btnEntrar).performClick();
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				// carregar returns the cached object or reads the saved preferences, so this turns
				// true once the login result is stored.
				return TaxiSetupObj.carregar(app).getLogado();
			}
		});
	}

	/** The text of the TextView with this id inside a view, such as a list row. */
	protected static String texto(View v, int id) {
		// Throws if the id is missing or is not a TextView.
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
