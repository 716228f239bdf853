/*
 * Sends ponto_apoio_id, and the answer comes back as FilaPA entries holding a position and a name
 * as text.
 */
package br.com.melsalor.taxi.taximachine.obj.json;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Request and answer of the vehicles in the queue of a support point, in queue order.
 */
public class ListaFilaPAObj extends DefaultObj {

	private static final long serialVersionUID = 1L;

	private String ponto_apoio_id;
	private FilaPA[] response;

	public void setPonto_apoio_id(String ponto_apoio_id) {
		this.ponto_apoio_id = ponto_apoio_id;
	}

	public FilaPA[] getResponse() {
		return response;
	}

	/**
	 * A vehicle of the queue: its position and name.
	 */
	public static class FilaPA implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * The position is text, so compare it numerically only after parsing. The array order
		 * already is the queue order.
		 */
		public String pos;
		public String nome;
	}
}
