/*
 * Sends taxista_id and returns the driver's conversations as an array, which is null until an
 * answer is read.
 */
package br.com.melsalor.taxi.taximachine.obj.json;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;

/**
 * Request and answer of the driver's conversations.
 */
public class ListaConversasObj extends DefaultObj {

	private static final long serialVersionUID = 1L;

	private String taxista_id;
	private Conversa[] response;

	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}

	public Conversa[] getResponse() {
		return response;
	}
}
