/*
 * The setter fills taxista_id for the request, and getResponse gives the details of the current
 * ride from the answer.
 */
package br.com.melsalor.taxi.taximachine.obj.json;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;

/**
 * Polling request and answer of the details of the driver's current ride; the response is null
 * while he has none.
 */
public class DetalhesCorridaObj extends DefaultObj {

	private static final long serialVersionUID = 1L;

	private String taxista_id;
	private DetalhesCorridaJson response;

	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}

	public DetalhesCorridaJson getResponse() {
		return response;
	}
}
