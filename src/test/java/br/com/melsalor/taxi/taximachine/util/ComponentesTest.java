/*
 * Exercises the app's view and utility components under Robolectric, calling them the way the app
 * does. The components are a month-and-year slider with bounds, a map balloon that gets its
 * touches through its wrapper layout, a speech initializer that reports language outcomes to a
 * listener, SMS sending with a toast for each result code, analytics and crash logging, card brand
 * detection, and the Util fare, formatting and geometry rules. Each test builds its own activity
 * or objects from the shared application. It drives them with clicks, touch events, shadow
 * callbacks or pending intents, then reads back views, logs, toasts or return values. Robolectric
 * shadows replace the speech engine and the SMS manager. The locale-sensitive checks swap the
 * default locale and restore it afterwards.
 */
package br.com.melsalor.taxi.taximachine.util;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import br.com.calnovan.mapa.MapWrapperLayout;
import br.com.calnovan.mapa.TaxiEmAndamentoBalloon;
import br.com.melsalor.taxi.taximachine.R;
import br.com.melsalor.taxi.taximachine.obj.json.DetalhesCorridaJson.TarifaCategoria;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;
import br.com.melsalor.taxi.taximachine.util.CreditCardUtil.CartaoCreditoEnum;
import br.com.melsalor.taxi.taximachine.util.DateSlider.CreditCardDateSlider;
import br.com.melsalor.taxi.taximachine.util.DateSlider.DateSlider;
import br.com.melsalor.taxi.taximachine.util.DateSlider.timeview.TimeTextView;
import br.com.melsalor.taxi.taximachine.util.sms.SendSMS;
import br.com.melsalor.taxi.taximachine.util.tts.TextToSpeechInitializer;
import br.com.melsalor.taxi.taximachine.util.tts.TextToSpeechStartupListener;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The components, called as the app's code calls them, and Util's rules. */
@RunWith(RobolectricTestRunner.class)
public class ComponentesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds the first day of the given month at midnight; clear() drops the current time of day,
	 * so two calls for the same month compare equal by millis, which the slider asserts rely on.
	 */
	private static Calendar mes(int ano, int mes) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(ano, mes, 1);
		return c;
	}

	private static String texto(DateSlider d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Expected slider title: the localized title string, then ": " with the full month name and
	 * year in the default locale.
	 */
	private String titulo(Calendar c) {
		return app.getString(R.string.dateSliderTitle) + String.format(": %tB %tY", c, c);
	}

	/**
	 * True when the slider marks a label as lying outside its min and max.
	 */
	private static boolean fora(DateSlider d, int id) {
		return ((TimeTextView) d.findViewById(id)).isOutOfBounds();
	}

	@Test
	public void validadeDoCartaoPassaMesEAnoDentroDosLimites() {
		final List<Calendar> escolhidos = new ArrayList<>();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Starts two months above the minimum and ten months below the maximum, so a year back
		// leaves the range and a year on overshoots it.
		CreditCardDateSlider d = new CreditCardDateSlider(a, new DateSlider.OnDateSetListener() {
			public void onDateSet(DateSlider view, Calendar selectedDate) {
				escolhidos.add(selectedDate);
			}
		}, mes(2026, Calendar.MARCH), mes(2026, Calendar.JANUARY), mes(2027, Calendar.JANUARY));
		d.show();
		Calendar mar = mes(2026, Calendar.MARCH);
		assertEquals(titulo(mar), texto(d, R.id.dateSliderTitleText));
		// The previous-year label still shows the year before the start although it lies before
		// the minimum; it is only marked out of bounds.
		assertEquals("2025", texto(d, R.id.txtAnoAnterior));
		assertTrue(fora(d, R.id.txtAnoAnterior));
		assertFalse(fora(d, R.id.txtAnoSeguinte));

		// A year back would fall below the minimum, and the click leaves the date where it was
		// instead of clamping it as the next-year button does.
		d.findViewById(R.id.btnAnoAnterior).performClick();
		assertEquals(mar.getTimeInMillis(), d.getTime().getTimeInMillis());
		// a year on would be March 2027: brought back to the maximum
		d.findViewById(R.id.btnAnoSeguinte).performClick();
		assertEquals(mes(2027, Calendar.JANUARY).getTimeInMillis(), d.getTime().getTimeInMillis());
		// At the maximum the next month is out of bounds, so the following click has no effect and
		// the previous-month click lands one month below the maximum.
		assertTrue(fora(d, R.id.txtMesSeguinte));
		d.findViewById(R.id.btnMesSeguinte).performClick();
		d.findViewById(R.id.btnMesAnterior).performClick();
		Calendar dez = mes(2026, Calendar.DECEMBER);
		assertEquals(titulo(dez), texto(d, R.id.dateSliderTitleText));

		// OK hands the chosen month to the listener; the list collects it because the anonymous
		// class can only use effectively final locals.
		d.findViewById(R.id.dateSliderOkButton).performClick();
		assertEquals(dez.getTimeInMillis(), escolhidos.get(0).getTimeInMillis());
	}

	private static void tocar(View v, int acao, float x, float y) {
		// Event at time 0 with no meta state; the coordinates are relative to the receiving view.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, acao, x, y, 0));
	}

	@Test
	public void balaoDoMarcadorRepassaToqueNoBotao() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		MapWrapperLayout mapa = new MapWrapperLayout(a);
		final List<Serializable> recebidos = new ArrayList<>();
		TaxiEmAndamentoBalloon balao = new TaxiEmAndamentoBalloon(a, new ICallback() {
			public void callback(String msgErro, Serializable resposta) {
				recebidos.add(resposta);
			}
		}, mapa);
		// A marker without a title gets no custom window (null).
		assertNull(balao.getInfoWindow(new Marker(null, "sem título")));

		View v = balao.getInfoWindow(new Marker("Corrida 601", "Rua A, 100"));
		assertEquals("Corrida 601", ((TextView) v.findViewById(R.id.balloon_item_title)).getText().toString());
		assertEquals("Rua A, 100", ((TextView) v.findViewById(R.id.balloon_item_snippet)).getText().toString());
		View botao = v.findViewById(R.id.btnDetalhe);
		// The tag is what the callback receives as its response, hence "[601]" below.
		botao.setTag("601");
		// Centre of the button in the balloon's coordinates; because the wrapper places the
		// balloon at its top left, the same point works on the wrapper.
		float x = botao.getLeft() + botao.getWidth() / 2f;
		float y = botao.getTop() + botao.getHeight() / 2f;

		// the map wrapper gets the touches and hands them on to the balloon drawn at its top left
		tocar(mapa, MotionEvent.ACTION_DOWN, x, y);
		tocar(mapa, MotionEvent.ACTION_UP, x, y);
		assertEquals("[601]", recebidos.toString());
		// a press that leaves the button before it is released is no click
		tocar(mapa, MotionEvent.ACTION_DOWN, x, y);
		// Five widths to the right is well outside the button, which cancels its pressed state.
		tocar(mapa, MotionEvent.ACTION_MOVE, x + 5 * botao.getWidth(), y);
		tocar(mapa, MotionEvent.ACTION_UP, x, y);
		assertEquals(1, recebidos.size());
	}

	/** Engine whose Italian voice data are not installed. */
	@Implements(TextToSpeech.class)
	public static class VozSemDadosItalianos extends ShadowTextToSpeech {
		@Implementation
		protected int isLanguageAvailable(Locale l) {
			// Only Italian locales report missing data; any other language falls back to the base
			// shadow's availability list.
			return "it".equals(l.getLanguage()) ? TextToSpeech.LANG_MISSING_DATA : super.isLanguageAvailable(l);
		}
	}

	/**
	 * Records which of the four outcomes the initializer reported, and the engine on success.
	 */
	private static class Ouvinte implements TextToSpeechStartupListener {
		String resultado;
		TextToSpeech tts;

		public void onSuccessfulInit(TextToSpeech tts) { resultado = "ok"; this.tts = tts; }
		public void onFailedToInit() { resultado = "falha"; }
		public void onRequireLanguageData() { resultado = "sem dados"; }
		public void onLanguageNotSupported() { resultado = "sem suporte"; }
	}

	/** Starts speech; the engine then reports its start with status. */
	private Ouvinte iniciarVoz(Locale idioma, String motor, int status) {
		Ouvinte o = new Ouvinte();
		new TextToSpeechInitializer(app, idioma, motor, o);
		// The initializer must not report anything before the engine's own init callback.
		assertNull(o.resultado);
		// Drives the init listener of the engine the initializer has just created.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(status);
		return o;
	}

	@Test
	@Config(shadows = VozSemDadosItalianos.class)
	public void vozIniciaNoIdiomaOuAvisaPorQueNao() {
		Locale ptBR = new Locale("pt", "BR");
		// Japanese is never added, and below it reports no support; pt-BR is added so the first
		// start can succeed.
		ShadowTextToSpeech.addLanguageAvailability(ptBR);
		Ouvinte o = iniciarVoz(ptBR, "motor.voz", TextToSpeech.SUCCESS);
		assertEquals("ok", o.resultado);
		assertSame(ShadowTextToSpeech.getLastTextToSpeechInstance(), o.tts);
		// On success the initializer has set the engine to the requested locale.
		assertEquals(ptBR, shadowOf(o.tts).getCurrentLanguage());

		// Italian hits the shadow above and gets missing data, Japanese gets no support, and an
		// ERROR status gives a failure.
		assertEquals("sem dados", iniciarVoz(Locale.ITALY, null, TextToSpeech.SUCCESS).resultado);
		assertEquals("sem suporte", iniciarVoz(Locale.JAPAN, null, TextToSpeech.SUCCESS).resultado);
		assertEquals("falha", iniciarVoz(ptBR, null, TextToSpeech.ERROR).resultado);
	}

	/** Fires the pending intent with a result, as the SMS service does, and checks the toast. */
	private void aviso(int texto, PendingIntent pi, int resultado) throws Exception {
		// Sends the intent with the result code as the SMS service would; the receiver runs on the
		// main looper, which idle() drains so the toast exists before it is read.
		pi.send(app, resultado, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(texto), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsEnviadoComAsDuasConfirmacoesECadaResultadoComSeuAviso() throws Exception {
		SendSMS.getInstance().sendSMS(app, "11987654321", "Seu táxi chegou");
		ShadowSmsManager.TextSmsParams p = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("11987654321", p.getDestinationAddress());
		assertEquals("Seu táxi chegou", p.getText());

		// One sent intent carries every outcome: OK, no service and generic failure each map to
		// their own string, and the delivery intent splits OK from CANCELED.
		aviso(R.string.sms_enviado_sucesso, p.getSentIntent(), Activity.RESULT_OK);
		aviso(R.string.sms_enviado_falha_sem_sinal, p.getSentIntent(), SmsManager.RESULT_ERROR_NO_SERVICE);
		aviso(R.string.sms_enviado_falha, p.getSentIntent(), SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		aviso(R.string.sms_entregue_sucesso, p.getDeliveryIntent(), Activity.RESULT_OK);
		aviso(R.string.sms_entregue_falha, p.getDeliveryIntent(), Activity.RESULT_CANCELED);
	}

	private static String ultimoLog(String tag) {
		List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag(tag);
		// Message of the newest log entry under the tag, or null when none was written.
		return l.isEmpty() ? null : l.get(l.size() - 1).msg;
	}

	@Test
	public void analiseFalhasEBandeiraDoCartao() {
		EasyTracker t = EasyTracker.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
		String id = app.getString(R.string.ga_trackingId);
		t.sendEvent("aceitar", "corrida 601", "Corridas", 1);
		// The third argument ends up as the screen, and the others as action, label and value, in
		// the logged line.
		assertEquals(id + " screen=Corridas {type=event, action=aceitar, label=corrida 601, value=1}", ultimoLog("Analytics"));
		t.sendView("Principal");
		assertEquals(id + " screen=Principal {type=screenview}", ultimoLog("Analytics"));
		// the driver opts out after a garbage collection: nothing more is sent
		WeakReference<Object> coletado = new WeakReference<Object>(new Object());
		// Spins until a fresh, unreferenced object is collected, which proves a collection ran
		// before the opt-out is written.
		while (coletado.get() != null) {
			System.gc();
		}
		// commit() writes synchronously, so the next send already sees the opt-out.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("trackingPreference", true).commit();
		t.sendView("Menu");
		// The last line is still the earlier screen view, so nothing was logged for the menu.
		assertEquals(id + " screen=Principal {type=screenview}", ultimoLog("Analytics"));

		Util.initCrashlytics(app);
		// Only the first crash-report line is checked, and only its prefix.
		assertTrue(ShadowLog.getLogsForTag("CrashReport").get(0).msg.startsWith("started for br.com.melsalor.taxi.taximachine with Crashlytics"));

		assertEquals(CartaoCreditoEnum.VISA.getBandeira(), CreditCardUtil.getBandeira("4111111111111111"));
		assertEquals(CartaoCreditoEnum.MASTERCARD.getBandeira(), CreditCardUtil.getBandeira("5555555555554444"));
		assertEquals(CartaoCreditoEnum.AMEX.getBandeira(), CreditCardUtil.getBandeira("378282246310005"));
		assertEquals(CartaoCreditoEnum.DISCOVER.getBandeira(), CreditCardUtil.getBandeira("6011111111111117"));
		assertEquals(CartaoCreditoEnum.HIPERCARD.getBandeira(), CreditCardUtil.getBandeira("6062825624254001"));
		// A 14-digit number that starts like a Visa is rejected, so length matters as well as
		// prefix.
		assertEquals("", CreditCardUtil.getBandeira("41111111111111"));
	}

	@Test
	public void regrasDoUtil() throws Exception {
		// The formats below depend on pt-BR separators, so the default locale is swapped and
		// restored in finally to keep other tests unaffected.
		Locale antes = Locale.getDefault();
		Locale.setDefault(new Locale("pt", "BR"));
		try {
			Gson gson = new Gson();
			// Gson fills the fields by name despite the unquoted keys, since its fromJson reads
			// leniently.
			TarifaCategoria tc = gson.fromJson("{valor_bandeirada:5,valor_km:2,valor_minuto:0.5}", TarifaCategoria.class);
			// 5 flag fall + 3.5 km × 2 + 10 min × 0.5 = 17; the 4 adds nothing while there is no
			// stopped-hour rate.
			assertEquals(17.0, Util.calcularValorCorrida(3500, 10, 4, tc), 1e-6);
			tc.setValor_minimo(20f);
			// The minimum of 20 lifts the 17 to 20.
			assertEquals(20.0, Util.calcularValorCorrida(3500, 10, 4, tc), 1e-6);
			// No tariff gives zero rather than an exception.
			assertEquals(0.0, Util.calcularValorCorrida(3500, 10, 4, null), 0);
			// with a stopped-hour rate only the stopped minutes are charged
			tc = gson.fromJson("{valor_bandeirada:5,valor_km:2,valor_minuto:9,valor_hora_parada:30,valor_minuto_parado:0.5}", TarifaCategoria.class);
			// 5 + 7 + 4 stopped min × 0.5 = 14; the 9-per-minute rate drops out.
			assertEquals(14.0, Util.calcularValorCorrida(3500, 10, 4, tc), 1e-6);
			// 33.33 × 0.85 = 28.3305, within the tolerance of 28.33.
			assertEquals(28.33, Util.aplicarDesconto(33.33, 15), 1e-5);
			// Reverses a 15 % discount: 17 / 0.85 = 20.
			assertEquals(20.0, Util.desfazerDesconto(17.0, 15), 1e-5);

			// pt-BR groups thousands with a dot and uses a decimal comma.
			assertEquals("R$ 1.234,50", Util.formatarMoeda(1234.5, "R$"));

			// Seven characters become three letters, a dash and four digits; validation accepts
			// only the undashed form.
			assertEquals("ABC-1234", Util.formatarPlaca("ABC1234"));
			assertTrue(Util.validarPlaca("ABC1234"));
			assertFalse(Util.validarPlaca("ABC-1234"));

			Calendar c = Calendar.getInstance();
			// Seconds are set, but the hour string shows only hours and minutes.
			c.set(1976, Calendar.AUGUST, 17, 21, 10, 5);
			assertEquals("21:10hs", Util.getStrHora(c.getTimeInMillis()));
			// The input is "yyyy-MM-dd HH:mm:ss" text; the output is day/month, a newline, then
			// hours, "h" and minutes.
			assertEquals("17/05\n21h10", Util.formataDiaMesHoraMinuto("2014-05-17 21:10:00"));
			// 3725 s is 1 h 2 min 5 s; the seconds are dropped.
			assertEquals("1h2min", Util.formataTempo(app, 3725));
			// The string overload also takes seconds; 30 s still shows as one minute.
			assertEquals("1min", Util.formataTempo(app, "30"));
			// 1534 m becomes 1,5 km with the pt-BR decimal comma.
			assertEquals("1,5 Km", Util.getDistanciaFormatada(1534.0));
			// the current date and time to the second
			Date agora = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Util.formataDataHoraCorrentes());
			assertEquals(System.currentTimeMillis(), agora.getTime(), 2000);

			assertTrue(Util.isEmailValido("joao.silva@taxi-2.com.br"));
			// A domain without a dotted suffix is rejected.
			assertFalse(Util.isEmailValido("joao.silva@taxi"));

			// "V" is voucher with the company name, "D" is cash with the discount percent, and an
			// unknown code gives null.
			assertEquals("Voucher (Empresa Modelo)", Util.formatTipoPagamento("V", "Empresa Modelo", null, app));
			assertEquals(app.getString(R.string.dinheiro) + " (10% de desconto)", Util.formatTipoPagamento("D", null, 10, app));
			assertNull(Util.formatTipoPagamento("X", null, 10, app));
			// Only the payment text after the alert prefix is removed.
			assertEquals("Atenção. ", Util.removePagamentoDeAlerta("Atenção. Pgto por Voucher (Empresa Modelo)", "V", "Empresa Modelo"));

			// an L-shaped area: the notch is outside
			double[][] area = { { 0, 0 }, { 0, 4 }, { 2, 4 }, { 2, 2 }, { 4, 2 }, { 4, 0 } };
			// (1,3) lies in the left arm, above y 2 and left of x 2; (3,3) falls in the notch.
			assertTrue(Util.taxistaNaArea(area, new double[] { 1, 3 }));
			assertFalse(Util.taxistaNaArea(area, new double[] { 3, 3 }));
		} finally {
			Locale.setDefault(antes);
		}
	}
}
