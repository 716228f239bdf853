/*
 * The setters fill taxista_id, lat and lng for the request. After the call, getResponse gives the
 * list of rides from the answer.
 */
package br.com.melsalor.taxi.taximachine.obj.json;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Polling request and answer of the rides available to the driver at the position sent.
 */
public class CorridasDisponiveisObj extends DefaultObj {

	private static final long serialVersionUID = 1L;

	private String taxista_id;
	/**
	 * Double wrappers, so an unset coordinate is sent as null rather than 0.
	 */
	private Double lat;
	private Double lng;
	/**
	 * Null until an answer is read. Its disponiveis array is null too when the answer has no list.
	 */
	private CorridasJson response;

	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public CorridasJson getResponse() {
		return response;
	}

	/**
	 * The available rides, nearest first.
	 */
	public static class CorridasJson implements Serializable {

		private static final long serialVersionUID = 1L;

		private CorridaDisponivelJson[] disponiveis;

		public CorridaDisponivelJson[] getDisponiveis() {
			return disponiveis;
		}
	}

	/**
	 * An available ride: its pickup address and the distance (m) from the driver to it.
	 */
	public static class CorridaDisponivelJson implements Serializable {

		private static final long serialVersionUID = 1L;

		private String endereco;
		/**
		 * A Double wrapper that is null when the answer omits the distance, so unboxing it needs a
		 * check.
		 */
		private Double distancia;

		public String getEndereco() {
			return endereco;
		}

		public Double getDistancia() {
			return distancia;
		}
	}
}
