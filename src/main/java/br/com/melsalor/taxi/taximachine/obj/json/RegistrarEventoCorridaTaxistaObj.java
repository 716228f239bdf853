/*
 * Carries one ride event to the server. The caller sets the token as user_id, the ride id, the
 * driver id and the event code. This class has setters only, so nothing is read back from it.
 */
package br.com.melsalor.taxi.taximachine.obj.json;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;

/**
 * Request and answer of an event (RegistroCorridaEnum data) the driver registers in the ride with
 * that id.
 */
public class RegistrarEventoCorridaTaxistaObj extends DefaultObj {

	private static final long serialVersionUID = 1L;

	private String user_id;
	private String id;
	private String taxista_id;
	private String registro;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}

	public void setRegistro(String registro) {
		this.registro = registro;
	}
}
