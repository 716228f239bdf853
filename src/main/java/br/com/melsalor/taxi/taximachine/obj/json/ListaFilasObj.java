/*
 * Wraps one answer holding three id and name lists. FilasObj replaces a missing list with an empty
 * array the first time it is read.
 */
package br.com.melsalor.taxi.taximachine.obj.json;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Request and answer of the areas, support points and queues the driver can look at.
 */
public class ListaFilasObj extends DefaultObj {

	private static final long serialVersionUID = 1L;

	private FilasObj response;

	public FilasObj getResponse() {
		return response;
	}

	/**
	 * The three lists. A list the answer lacks reads as empty, and each getter returns the same
	 * array every time (ListaPAActivity compares the items by identity).
	 */
	public static class FilasObj implements Serializable {

		private static final long serialVersionUID = 1L;

		private FilaJson[] areas;
		private FilaJson[] pontos;
		private FilaJson[] filas;

		public FilaJson[] getAreas() {
			// The empty array is created once and stored, so later calls return that same
			// instance. Each getter returns the stored array itself, never a copy.
			if (areas == null) {
				areas = new FilaJson[0];
			}
			return areas;
		}

		public FilaJson[] getPontos() {
			if (pontos == null) {
				pontos = new FilaJson[0];
			}
			return pontos;
		}

		public FilaJson[] getFilas() {
			if (filas == null) {
				filas = new FilaJson[0];
			}
			return filas;
		}
	}

	/**
	 * An area, support point or queue: its id and name.
	 */
	public static class FilaJson implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Both are null when the answer omits them.
		 */
		private String id;
		private String nome;

		public String getId() {
			return id;
		}

		public String getNome() {
			return nome;
		}
	}
}
