/*
 * Maps the fare-method codes "1" to "3" to constants. getData gives a constant's code, and
 * fromString does the reverse lookup.
 */
package br.com.melsalor.taxi.taximachine.obj.enumerator;

/**
 * How the fare of a ride is worked out: fixed or variable estimate before the ride, or computed
 * after it.
 */
public enum MetodoCalculoCorridaEnum {
	PRE_CALCULADO_FIXO("1"),
	PRE_CALCULADO_VARIVEL("2"),
	POS_CALCULADO("3");

	private final String data;

	private MetodoCalculoCorridaEnum(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}

	/**
	 * The method with that code; null for null, "" or an unknown code.
	 */
	public static MetodoCalculoCorridaEnum fromString(String data) {
		if (data != null) {
			for (MetodoCalculoCorridaEnum m : values()) {
				// The input is trimmed but compared case-sensitively, so " 2 " gives
				// PRE_CALCULADO_VARIVEL.
				if (m.data.equals(data.trim())) {
					return m;
				}
			}
		}
		return null;
	}
}
