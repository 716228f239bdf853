/*
 * Maps the vehicle kinds to the letters "M" and "E". getData gives the code to compare with
 * ConfiguracaoJson.getTipoBandeira.
 */
package br.com.melsalor.taxi.taximachine.obj.enumerator;

/**
 * Kinds of vehicle of the driver's flag, as the code of the configuration's tipoBandeira.
 */
public enum TipoBandeiraEnum {
	MOTOTAXI("M"),
	EXECUTIVO("E");

	private final String data;

	private TipoBandeiraEnum(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
