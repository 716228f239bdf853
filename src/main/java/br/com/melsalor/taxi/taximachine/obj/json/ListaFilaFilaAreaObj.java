/*
 * Sends fila_fila_taxista_id, and the answer comes back as FilaFilaArea entries. Position and name
 * are public text fields, and the lock flag is read through a getter.
 */
package br.com.melsalor.taxi.taximachine.obj.json;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Request and answer of the vehicles in a driver queue, in queue order.
 */
public class ListaFilaFilaAreaObj extends DefaultObj {

	private static final long serialVersionUID = 1L;

	private String fila_fila_taxista_id;
	private FilaFilaArea[] response;

	public void setFila_fila_taxista_id(String fila_fila_taxista_id) {
		this.fila_fila_taxista_id = fila_fila_taxista_id;
	}

	public FilaFilaArea[] getResponse() {
		return response;
	}

	/**
	 * A vehicle of the queue: its position, name and whether it is locked in its place.
	 */
	public static class FilaFilaArea implements Serializable {

		private static final long serialVersionUID = 1L;

		public String pos;
		public String nome;
		/**
		 * Primitive, so an entry whose answer lacks the flag reads as not locked.
		 */
		private boolean travado;

		public boolean getTravado() {
			return travado;
		}
	}
}
