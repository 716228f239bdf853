/*
 * Wraps a cancellation reason in a non-static inner class, so every MotivoCancelamentoJson keeps a
 * hidden reference to an enclosing MotivoCancelamentoObj. StatusCorridaTaxistaObj embeds such a
 * reason in its ride status answer. Java serialization of the inner object also writes its
 * enclosing instance.
 */
package br.com.melsalor.taxi.taximachine.obj.json;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Reason a ride was cancelled. The reason is an inner class, created as
 * new MotivoCancelamentoObj().new MotivoCancelamentoJson().
 */
public class MotivoCancelamentoObj extends DefaultObj {

	private static final long serialVersionUID = 1L;

	/**
	 * The reason: its id and its text in Portuguese, English and Spanish.
	 */
	public class MotivoCancelamentoJson implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * The id is kept as text, not as a number.
		 */
		private String id;
		/**
		 * motivo is the Portuguese text. motivo_en and motivo_es hold the same reason in English
		 * and Spanish, and a caller picks one of the three.
		 */
		private String motivo;
		private String motivo_en;
		private String motivo_es;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getMotivo() {
			return motivo;
		}

		public void setMotivo(String motivo) {
			this.motivo = motivo;
		}

		public String getMotivo_en() {
			return motivo_en;
		}

		public void setMotivo_en(String motivo_en) {
			this.motivo_en = motivo_en;
		}

		public String getMotivo_es() {
			return motivo_es;
		}

		public void setMotivo_es(String motivo_es) {
			this.motivo_es = motivo_es;
		}
	}
}
