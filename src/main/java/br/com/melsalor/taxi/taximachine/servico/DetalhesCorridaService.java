/*
 * Binds taxista/detalhesCorrida to DetalhesCorridaObj: enviar in DefaultService posts the request
 * there and hands the parsed answer to the callback.
 */
package br.com.melsalor.taxi.taximachine.servico;

import android.content.Context;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;
import br.com.melsalor.taxi.taximachine.obj.json.DetalhesCorridaObj;
import br.com.melsalor.taxi.taximachine.servico.core.DefaultService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;

/**
 * Polling: details of the driver's current ride, or none.
 */
public class DetalhesCorridaService extends DefaultService {

	public DetalhesCorridaService(Context ctx, ICallback callback) {
		super(ctx, callback);
	}

	@Override
	protected String getUrlServico() {
		return "taxista/detalhesCorrida";
	}

	@Override
	protected Class<? extends DefaultObj> getClasseResposta() {
		// An answer that does not fit this class fails in Gson and reaches the callback as a
		// communication error.
		return DetalhesCorridaObj.class;
	}
}
