/*
 * Polls the server for one ride. The caller sets the driver id and the request id, sends the
 * object, and reads getResponse. Its StatusCorridaJson gathers the status code, an alert text, the
 * last event as a RegistroCorridaObj and the cancellation reason as a MotivoCancelamentoJson. The
 * answer type has getters only, so the app reads it and never changes it.
 */
package br.com.melsalor.taxi.taximachine.obj.json;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Polling request and answer of the status of the driver's ride with that id.
 */
public class StatusCorridaTaxistaObj extends DefaultObj {

	private static final long serialVersionUID = 1L;

	private String taxista_id;
	private String solicitacao_id;
	private StatusCorridaJson response;

	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}

	public void setSolicitacao_id(String solicitacao_id) {
		this.solicitacao_id = solicitacao_id;
	}

	public StatusCorridaJson getResponse() {
		return response;
	}

	/**
	 * Status of the ride: the request status code, the alert to the driver, the last event, the
	 * cancellation, and the estimated distance (km) and time (s) to the passenger.
	 */
	public static class StatusCorridaJson implements Serializable {

		private static final long serialVersionUID = 1L;

		private String statusSolicitacao_status;
		private String aviso_taxista;
		private RegistroCorridaObj registroCorrida;
		private MotivoCancelamentoObj.MotivoCancelamentoJson motivoCancelamento;
		/**
		 * This flag and the two estimates below are boxed, so each can be null when the answer
		 * leaves it out; unboxing any of them needs a null check first.
		 */
		private Boolean cancelada_pelo_cliente;
		/**
		 * Example: values of 2.5 and 300.0 mean the passenger is 2.5 km and five minutes away.
		 */
		private Double estimativa_km_passageiro;
		private Double estimativa_segundos_passageiro;

		public String getStatusSolicitacao_status() {
			return statusSolicitacao_status;
		}

		public String getAviso_taxista() {
			return aviso_taxista;
		}

		public RegistroCorridaObj getRegistroCorrida() {
			return registroCorrida;
		}

		public MotivoCancelamentoObj.MotivoCancelamentoJson getMotivoCancelamento() {
			return motivoCancelamento;
		}

		public Boolean getCancelada_pelo_cliente() {
			return cancelada_pelo_cliente;
		}

		public Double getEstimativa_km_passageiro() {
			return estimativa_km_passageiro;
		}

		public Double getEstimativa_segundos_passageiro() {
			return estimativa_segundos_passageiro;
		}
	}
}
