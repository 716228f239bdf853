/*
 * A single tab constant carrying an int id, which is 1 for PENDENTES and is read through getID.
 */
package br.com.melsalor.taxi.taximachine.obj.enumerator;

/**
 * Tabs of the rides screen; the id is the tab index given in "mostrar_aba_padrao".
 */
public enum TipoCorridaEnum {
	PENDENTES(1);

	private final int id;

	private TipoCorridaEnum(int id) {
		this.id = id;
	}

	public int getID() {
		return id;
	}
}
