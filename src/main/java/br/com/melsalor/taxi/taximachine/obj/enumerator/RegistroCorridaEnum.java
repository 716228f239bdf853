/*
 * Ties each ride event to its code, "1" to "3", and getData gives the code to send. There is no
 * reverse lookup here.
 */
package br.com.melsalor.taxi.taximachine.obj.enumerator;

/**
 * Events registered during a ride, as the code sent in "registro" and answered in registroCorrida.
 */
public enum RegistroCorridaEnum {
	TAXI_MARCA_PASSAGEIRO_ENTROU("1"),
	PASSAGEIRO_MARCA_QUE_ENTROU("2"),
	ARREDORES_DO_LOCAL("3");

	private final String data;

	private RegistroCorridaEnum(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
