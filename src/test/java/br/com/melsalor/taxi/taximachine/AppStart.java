/*
 * Starts the app once under Robolectric against ServidorTaxi and dumps what its first screen
 * shows. The port comes from the URL the app itself will call, the server is started before the
 * login activity is built, and it is stopped in finally. imprimir walks the decor view tree
 * depth-first, printing each visible text.
 */
package br.com.melsalor.taxi.taximachine;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.melsalor.taxi.taximachine.servidor.ServidorTaxi;
import br.com.melsalor.taxi.taximachine.taxista.LoginTaxistaActivity;
import br.com.melsalor.taxi.taximachine.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app (mvn -q test -Dtest=AppStart): runs the stand-in backend on the port of
 * res/raw/url, launches the launcher activity and prints the texts its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void iniciar() throws Exception {
		// Taking the port from Util.getURL keeps the server on the same port the app will dial.
		int porta = new URL(Util.getURL(RuntimeEnvironment.getApplication())).getPort();
		ServidorTaxi servidor = new ServidorTaxi();
		servidor.start(porta);
		try {
			// setup() runs create, start and resume, so the screen is fully laid out.
			Activity tela = Robolectric.buildActivity(LoginTaxistaActivity.class).setup().get();
			// Runs tasks the activity posted to the main thread during start, so the dump shows
			// their effect.
			shadowOf(Looper.getMainLooper()).idle();

			System.out.println("== " + tela.getClass().getSimpleName() + " (servidor em " + Util.getURL(tela) + ")");
			imprimir(tela.getWindow().getDecorView());
		} finally {
			// In finally so the port is freed even when the launch throws.
			servidor.stop();
		}
	}

	/**
	 * Prints the text of every shown TextView (Buttons and EditTexts included), or the hint of an
	 * empty EditText, in the order of the view tree.
	 */
	private void imprimir(View v) {
		// isShown is false when the view or any ancestor is hidden, so a whole hidden subtree is
		// skipped.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String tipo = v.getClass().getSimpleName();
			if (t.getText().length() > 0) {
				System.out.println("[" + tipo + "] " + t.getText());
			} else if (v instanceof EditText && t.getHint() != null) {
				System.out.println("[" + tipo + "] (" + t.getHint() + ")");
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				imprimir(g.getChildAt(i));
			}
		}
	}
}
