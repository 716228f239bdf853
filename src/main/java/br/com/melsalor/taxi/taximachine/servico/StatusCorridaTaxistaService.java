/*
 * Binds taxista/statusCorrida to StatusCorridaTaxistaObj, so DefaultService.enviar posts the
 * request there and parses the status answer into that class.
 */
package br.com.melsalor.taxi.taximachine.servico;

import android.content.Context;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;
import br.com.melsalor.taxi.taximachine.obj.json.StatusCorridaTaxistaObj;
import br.com.melsalor.taxi.taximachine.servico.core.DefaultService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;

/**
 * Polling: status of the driver's current ride.
 */
public class StatusCorridaTaxistaService extends DefaultService {

	public StatusCorridaTaxistaService(Context ctx, ICallback callback) {
		super(ctx, callback);
	}

	@Override
	protected String getUrlServico() {
		return "taxista/statusCorrida";
	}

	@Override
	protected Class<? extends DefaultObj> getClasseResposta() {
		// A refused request still yields this object, alongside the error text, in the callback.
		return StatusCorridaTaxistaObj.class;
	}
}
