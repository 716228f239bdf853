/*
 * Sends area_id, and the answer comes back as FilaArea entries with public text fields.
 */
package br.com.melsalor.taxi.taximachine.obj.json;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Request and answer of the vehicles in the queue of an area, in queue order.
 */
public class ListaFilaAreaObj extends DefaultObj {

	private static final long serialVersionUID = 1L;

	private String area_id;
	private FilaArea[] response;

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public FilaArea[] getResponse() {
		return response;
	}

	/**
	 * A vehicle of the queue: its position and name.
	 */
	public static class FilaArea implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * The position is text, so "10" sorts before "2" in a string comparison. The array order
		 * already gives the queue order.
		 */
		public String pos;
		public String nome;
	}
}
