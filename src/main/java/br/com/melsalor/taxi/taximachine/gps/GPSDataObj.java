/*
 * Holds one position fix and converts it three ways. It becomes a ';'-separated string that the
 * String constructor reads back, a GPX track point, or a LatLng and six-decimal strings for
 * messages. Speed is the only optional measure and is kept as a null Float. getVelocidade hides
 * that as 0, so callers that must tell unknown from stopped use hasVelocidade. fluxo only grows
 * through addFluxo; it survives serialization and copy but is left out of equals and hashCode.
 */
package br.com.melsalor.taxi.taximachine.gps;

import com.google.android.gms.maps.model.LatLng;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A position fix: coordinates (degrees), accuracy (m), time (ms since the epoch) and speed (m/s,
 * when known), with the trace of how it was obtained (fluxo) and a few flags.
 */
public class GPSDataObj {

	/**
	 * Field separator of serializeToString. fluxo goes last, so it may hold the separator too.
	 */
	private static final String SEPARADOR = ";";
	/**
	 * Number of fields in the serialized form; split is limited to it so the ninth piece, fluxo,
	 * keeps any further separators.
	 */
	private static final int CAMPOS = 9;

	private double latitude;
	private double longitude;
	private float acuracia;
	private long quando;
	private Float velocidade;
	/**
	 * Starts empty and never becomes null: addFluxo ignores null, and the parsed ninth field is at
	 * least an empty string, so escaparXml can always call replace on it.
	 */
	private String fluxo = "";
	private boolean kalmanFilter;
	private boolean fromPrefs;
	private boolean mock;

	public GPSDataObj() {
	}

	/**
	 * Note the order: longitude first.
	 */
	public GPSDataObj(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	/**
	 * Rebuilds a fix from serializeToString.
	 */
	public GPSDataObj(String serializado) {
		// With limit 9, "1;2;3;4;;false;false;false;a;b" gives fluxo "a;b"; null input or fewer
		// than nine pieces is rejected. A positive limit keeps trailing empty strings, so an empty
		// fluxo still counts as a field.
		String[] campos = serializado != null ? serializado.split(SEPARADOR, CAMPOS) : new String[0];
		if (campos.length != CAMPOS) {
			throw new IllegalArgumentException("GPSDataObj inválido: " + serializado);
		}
		// The number fields throw NumberFormatException when malformed; the boolean fields never
		// throw, and anything but "true" in any case reads as false.
		this.latitude = Double.parseDouble(campos[0]);
		this.longitude = Double.parseDouble(campos[1]);
		this.acuracia = Float.parseFloat(campos[2]);
		this.quando = Long.parseLong(campos[3]);
		// An empty fifth field is how serializeToString writes an unknown speed.
		this.velocidade = campos[4].length() > 0 ? Float.valueOf(campos[4]) : null;
		this.kalmanFilter = Boolean.parseBoolean(campos[5]);
		this.fromPrefs = Boolean.parseBoolean(campos[6]);
		this.mock = Boolean.parseBoolean(campos[7]);
		this.fluxo = campos[8];
	}

	/**
	 * Every field as text, read back by new GPSDataObj(String) into an equal fix.
	 */
	public String serializeToString() {
		// Double.toString and Float.toString give text that parses back to exactly the same value,
		// so the rebuilt fix passes equals.
		return Double.toString(latitude) + SEPARADOR
				+ Double.toString(longitude) + SEPARADOR
				+ Float.toString(acuracia) + SEPARADOR
				+ Long.toString(quando) + SEPARADOR
				+ (velocidade != null ? Float.toString(velocidade) : "") + SEPARADOR
				+ kalmanFilter + SEPARADOR
				+ fromPrefs + SEPARADOR
				+ mock + SEPARADOR
				+ fluxo;
	}

	/**
	 * The fix as a GPX 1.1 track point, on a line of its own, to be appended inside an open
	 * trkseg: position, UTC time, and accuracy, speed (when known) and fluxo as extensions.
	 */
	public String toGPX() {
		// A new formatter on each call because SimpleDateFormat is not thread-safe; UTC with a
		// literal Z matches the GPX time form.
		SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		formato.setTimeZone(TimeZone.getTimeZone("UTC"));
		StringBuilder sb = new StringBuilder();
		// The leading line break and tabs put each point on its own indented line when points are
		// appended one after another.
		sb.append(System.lineSeparator());
		sb.append("\t\t\t<trkpt lat=\"").append(decimal(latitude)).append("\" lon=\"").append(decimal(longitude)).append("\">");
		sb.append("<time>").append(formato.format(new Date(quando))).append("</time>");
		sb.append("<extensions><txm acuracia=\"").append(acuracia).append("\"");
		if (velocidade != null) {
			sb.append(" velocidade=\"").append(velocidade).append("\"");
		}
		// fluxo is free text, so it is escaped before it goes into an attribute.
		sb.append(" fluxo=\"").append(escaparXml(fluxo)).append("\"/></extensions>");
		sb.append("</trkpt>");
		return sb.toString();
	}

	/**
	 * Plain decimal notation (never exponent), as xsd:decimal asks.
	 */
	private static String decimal(double valor) {
		// BigDecimal.valueOf goes through Double.toString, so no long binary expansion appears;
		// e.g. 1.0E-5 gives "0.000010".
		return BigDecimal.valueOf(valor).toPlainString();
	}

	private static String escaparXml(String texto) {
		// The ampersand is replaced first, so the ampersands of the later entities are not escaped
		// a second time.
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public GPSDataObj copy() {
		// The two-argument constructor takes longitude first, so the arguments go in that order.
		GPSDataObj g = new GPSDataObj(longitude, latitude);
		g.acuracia = acuracia;
		g.quando = quando;
		g.velocidade = velocidade;
		g.fluxo = fluxo;
		g.kalmanFilter = kalmanFilter;
		g.fromPrefs = fromPrefs;
		g.mock = mock;
		return g;
	}

	/**
	 * Two fixes are equal when they measured the same: position, accuracy, time and speed. fluxo
	 * and the flags do not count.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof GPSDataObj)) {
			return false;
		}
		GPSDataObj g = (GPSDataObj) o;
		// compare is used rather than ==, so NaN equals NaN and 0.0 differs from -0.0, in step
		// with the boxed hash codes below.
		return Double.compare(latitude, g.latitude) == 0
				&& Double.compare(longitude, g.longitude) == 0
				&& Float.compare(acuracia, g.acuracia) == 0
				&& quando == g.quando
				&& (velocidade == null ? g.velocidade == null : velocidade.equals(g.velocidade));
	}

	@Override
	public int hashCode() {
		// Built from the same five fields as equals, leaving out the flags and fluxo, so equal
		// fixes hash alike.
		int h = Double.valueOf(latitude).hashCode();
		h = 31 * h + Double.valueOf(longitude).hashCode();
		h = 31 * h + Float.floatToIntBits(acuracia);
		// Folds the high 32 bits of the time into the low ones, the same as Long.hashCode.
		h = 31 * h + (int) (quando ^ (quando >>> 32));
		h = 31 * h + (velocidade != null ? velocidade.hashCode() : 0);
		return h;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Latitude with six decimals, for messages.
	 */
	public String getLatitudeString() {
		// Locale.US keeps a dot as the decimal separator whatever the device locale; e.g.
		// -23.5505199 gives "-23.550520".
		return String.format(Locale.US, "%.6f", latitude);
	}

	/**
	 * Longitude with six decimals, for messages.
	 */
	public String getLongitudeString() {
		return String.format(Locale.US, "%.6f", longitude);
	}

	public LatLng getLatLng() {
		return new LatLng(latitude, longitude);
	}

	public float getAcuracia() {
		return acuracia;
	}

	public void setAcuracia(float acuracia) {
		this.acuracia = acuracia;
	}

	public long getQuando() {
		return quando;
	}

	public void setQuando(long quando) {
		this.quando = quando;
	}

	/**
	 * 0 when the speed is unknown (see hasVelocidade).
	 */
	public float getVelocidade() {
		return velocidade != null ? velocidade : 0F;
	}

	/**
	 * Null when the speed is unknown.
	 */
	public void setVelocidade(Float velocidade) {
		this.velocidade = velocidade;
	}

	public boolean hasVelocidade() {
		return velocidade != null;
	}

	public String getFluxo() {
		return fluxo;
	}

	/**
	 * Appends a step to the trace; null adds nothing.
	 */
	public void addFluxo(String passo) {
		if (passo != null) {
			// Steps are joined with nothing between them.
			fluxo = fluxo + passo;
		}
	}

	public void setKalmanFilter(boolean kalmanFilter) {
		this.kalmanFilter = kalmanFilter;
	}

	public void setFromPrefs(boolean fromPrefs) {
		this.fromPrefs = fromPrefs;
	}

	public boolean isMock() {
		return mock;
	}

	public void setMock(boolean mock) {
		this.mock = mock;
	}
}
