/*
 * Maps the two taximeter kinds to their letters and looks a kind up from text.
 */
package br.com.melsalor.taxi.taximachine.obj.enumerator;

/**
 * Taximeter of a flag, as the code of tipo_taximetro: "V" the app's virtual taximeter, "F" the
 * vehicle's own.
 */
public enum TipoTaximetroEnum {
	VIRTUAL("V"),
	FISICO("F");

	private final String data;

	private TipoTaximetroEnum(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}

	/**
	 * The taximeter with that code; null for null or an unknown code.
	 */
	public static TipoTaximetroEnum fromString(String data) {
		if (data != null) {
			for (TipoTaximetroEnum t : values()) {
				// Trimmed and case-insensitive, so " f " gives FISICO.
				// DadosBandeira.getTipo_taximetro turns a null result into VIRTUAL.
				if (t.data.equalsIgnoreCase(data.trim())) {
					return t;
				}
			}
		}
		return null;
	}
}
