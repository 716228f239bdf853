/*
 * Sends the driver's id and coordinates and reads the area polygon back from getResponse. lat and
 * lng are boxed, so a coordinate that was never set stays null in the request.
 */
package br.com.melsalor.taxi.taximachine.obj.json;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;

/**
 * Polling request with the driver's position; the answer is the polygon of the area that holds it,
 * one {lat, lng} row per vertex, or null outside every area.
 */
public class TaxiPosicaoObj extends DefaultObj {

	private static final long serialVersionUID = 1L;

	private String taxista_id;
	private Double lat;
	private Double lng;
	/**
	 * Example: a triangle comes back as three rows; response[0][0] is the first latitude and
	 * response[0][1] its longitude.
	 */
	private double[][] response;

	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public double[][] getResponse() {
		return response;
	}
}
