/*
 * Binds taxista/logCorrida to its own LogCorridaObj, which serves both as the request posted by
 * DefaultService.enviar and as the class the answer is parsed into.
 */
package br.com.melsalor.taxi.taximachine.servico;

import android.content.Context;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;
import br.com.melsalor.taxi.taximachine.servico.core.DefaultService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;

/**
 * Sends the GPX trajectory of a ride, when the server asks for it by push.
 */
public class LogCorridaService extends DefaultService {

	public LogCorridaService(Context ctx, ICallback callback) {
		super(ctx, callback);
	}

	@Override
	protected String getUrlServico() {
		return "taxista/logCorrida";
	}

	@Override
	protected Class<? extends DefaultObj> getClasseResposta() {
		return LogCorridaObj.class;
	}

	/**
	 * Request of the ride log; the answer is read into the same class.
	 */
	public static class LogCorridaObj extends DefaultObj {

		private static final long serialVersionUID = 1L;

		/**
		 * Gson's default naming uses these field names as the JSON keys, so renaming one changes
		 * what the server receives.
		 */
		private String user_id;
		private String taxista_id;
		private String solicitacao_id;
		/**
		 * Holds the whole trajectory as one string, sent inside the same JSON body.
		 */
		private String trajeto_gpx;

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public void setTaxista_id(String taxista_id) {
			this.taxista_id = taxista_id;
		}

		public void setSolicitacao_id(String solicitacao_id) {
			this.solicitacao_id = solicitacao_id;
		}

		public void setTrajeto_gpx(String trajeto_gpx) {
			this.trajeto_gpx = trajeto_gpx;
		}
	}
}
