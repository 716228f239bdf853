/*
 * Sends conversa_id, taxista_id and ultima, and returns the newer messages as an array.
 */
package br.com.melsalor.taxi.taximachine.obj.json;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;

/**
 * Request and answer of the messages of a conversation whose sequence is greater than ultima,
 * oldest first.
 */
public class ListaMensagensObj extends DefaultObj {

	private static final long serialVersionUID = 1L;

	private String conversa_id;
	private String taxista_id;
	/**
	 * The sequence of the last message already held, as text. For example, "41" asks only for
	 * messages after 41.
	 */
	private String ultima;
	private MensagemJson[] response;

	public void setConversa_id(String conversa_id) {
		this.conversa_id = conversa_id;
	}

	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}

	public void setUltima(String ultima) {
		this.ultima = ultima;
	}

	public MensagemJson[] getResponse() {
		return response;
	}
}
