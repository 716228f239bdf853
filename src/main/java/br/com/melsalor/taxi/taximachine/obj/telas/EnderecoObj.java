/*
 * Keeps one process-wide address. carregarJsonFromGeocode clears it and fills street, city and
 * position from a geocoder JSON answer, and setEndereco and setFinishing adjust it from outside.
 * Every accessor locks the instance, so a reader never sees the fields of a parse still running on
 * another thread.
 */
package br.com.melsalor.taxi.taximachine.obj.telas;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The address found by the last geocoder lookup (LocationGooglePlayRetriever.getEndereco), shared
 * by the whole app.
 */
public class EnderecoObj {

	private static EnderecoObj instance;

	private String endereco;
	private String cidade;
	private LatLng latLng;
	/**
	 * Set while a ride is being finished: a lookup that fails then leaves the coordinates as the
	 * address instead of clearing it.
	 */
	private boolean finishing;

	private EnderecoObj() {
		// privado
	}

	public static synchronized EnderecoObj getInstance() {
		if (instance == null) {
			instance = new EnderecoObj();
		}
		return instance;
	}

	/**
	 * Clears the address; the finishing flag stays.
	 */
	public synchronized void apagar() {
		endereco = null;
		cidade = null;
		latLng = null;
	}

	/**
	 * Replaces the address with the first result of a geocoder answer: street and city from its
	 * address_components, the position from geometry.location. Without an answer, with a status
	 * other than OK or without results, the address is left cleared.
	 */
	public synchronized EnderecoObj carregarJsonFromGeocode(JSONObject json) {
		apagar();
		// With optString's default "OK", an answer without a status is still parsed; only an
		// explicit other status, such as ZERO_RESULTS, stops here.
		if (json == null || !"OK".equals(json.optString("status", "OK"))) {
			return this;
		}
		JSONArray resultados = json.optJSONArray("results");
		JSONObject resultado = resultados != null ? resultados.optJSONObject(0) : null;
		if (resultado == null) {
			return this;
		}

		String municipio = null;
		JSONArray componentes = resultado.optJSONArray("address_components");
		// When several components share a type, the last one wins, and a blank long_name among
		// them leaves that field null.
		for (int i = 0; componentes != null && i < componentes.length(); i++) {
			JSONObject c = componentes.optJSONObject(i);
			if (c == null) {
				continue;
			}
			JSONArray tipos = c.optJSONArray("types");
			String nome = texto(c, "long_name");
			// Tested in this order, so a component typed both route and locality sets only
			// endereco.
			if (temTipo(tipos, "route")) {
				endereco = nome;
			} else if (temTipo(tipos, "locality")) {
				cidade = nome;
			} else if (temTipo(tipos, "administrative_area_level_2")) {
				municipio = nome;
			}
		}
		// Some answers name the city only as the second administrative level.
		if (cidade == null) {
			cidade = municipio;
		}

		JSONObject geometria = resultado.optJSONObject("geometry");
		JSONObject local = geometria != null ? geometria.optJSONObject("location") : null;
		// optDouble gives NaN for a value that is not a number, so such a location leaves latLng
		// null rather than becoming a wrong point.
		if (local != null && local.has("lat") && local.has("lng")) {
			double lat = local.optDouble("lat");
			double lng = local.optDouble("lng");
			if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
				latLng = new LatLng(lat, lng);
			}
		}
		return this;
	}

	private static boolean temTipo(JSONArray tipos, String tipo) {
		for (int i = 0; tipos != null && i < tipos.length(); i++) {
			if (tipo.equals(tipos.optString(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The text of that field; null when it is missing, null or blank.
	 */
	private static String texto(JSONObject o, String campo) {
		// isNull covers a missing key and a JSON null alike, so optString never turns a JSON null
		// into the text "null".
		if (o.isNull(campo)) {
			return null;
		}
		// A value of only spaces trims to "" and is returned as null.
		String s = o.optString(campo).trim();
		return s.length() > 0 ? s : null;
	}

	/**
	 * The street (route), without the number.
	 */
	public synchronized String getEndereco() {
		return endereco;
	}

	public synchronized void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public synchronized String getCidade() {
		return cidade;
	}

	/**
	 * Null when the lookup gave no position.
	 */
	public synchronized LatLng getLatLng() {
		return latLng;
	}

	public synchronized boolean isFinishing() {
		return finishing;
	}

	public synchronized void setFinishing(boolean finishing) {
		this.finishing = finishing;
	}
}
