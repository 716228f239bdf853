/*
 * Binds taxista/filaPA to ListaFilaPAObj for DefaultService.enviar, which posts the request and
 * parses the answer.
 */
package br.com.melsalor.taxi.taximachine.servico;

import android.content.Context;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;
import br.com.melsalor.taxi.taximachine.obj.json.ListaFilaPAObj;
import br.com.melsalor.taxi.taximachine.servico.core.DefaultService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;

/**
 * Vehicles in the queue of a support point (ponto_apoio_id).
 */
public class FilaPAService extends DefaultService {

	public FilaPAService(Context ctx, ICallback callback) {
		super(ctx, callback);
	}

	@Override
	protected String getUrlServico() {
		return "taxista/filaPA";
	}

	@Override
	protected Class<? extends DefaultObj> getClasseResposta() {
		// Gson fills this class from the response JSON; fields with no matching key keep their
		// defaults.
		return ListaFilaPAObj.class;
	}
}
