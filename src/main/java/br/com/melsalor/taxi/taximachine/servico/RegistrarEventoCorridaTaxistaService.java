/*
 * Binds taxista/registrarEvento to RegistrarEventoCorridaTaxistaObj; DefaultService.enviar posts
 * each event and hands the parsed answer to the callback.
 */
package br.com.melsalor.taxi.taximachine.servico;

import android.content.Context;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;
import br.com.melsalor.taxi.taximachine.obj.json.RegistrarEventoCorridaTaxistaObj;
import br.com.melsalor.taxi.taximachine.servico.core.DefaultService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;

/**
 * Registers an event of the current ride, such as reaching the pickup surroundings.
 */
public class RegistrarEventoCorridaTaxistaService extends DefaultService {

	public RegistrarEventoCorridaTaxistaService(Context ctx, ICallback callback) {
		super(ctx, callback);
	}

	@Override
	protected String getUrlServico() {
		// Appended to Util.getURL with no separator; retries in DefaultService.post resend the
		// same body.
		return "taxista/registrarEvento";
	}

	@Override
	protected Class<? extends DefaultObj> getClasseResposta() {
		return RegistrarEventoCorridaTaxistaObj.class;
	}
}
