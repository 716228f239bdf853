/*
 * Binds mensageria/listaMensagens to ListaMensagensObj, so DefaultService.enviar posts the request
 * and parses the messages into that class.
 */
package br.com.melsalor.taxi.taximachine.servico.mensageria;

import android.content.Context;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;
import br.com.melsalor.taxi.taximachine.obj.json.ListaMensagensObj;
import br.com.melsalor.taxi.taximachine.servico.core.DefaultService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;

/**
 * Messages of a conversation that come after the sequence number ultima.
 */
public class ListaMensagensService extends DefaultService {

	public ListaMensagensService(Context ctx, ICallback callback) {
		super(ctx, callback);
	}

	@Override
	protected String getUrlServico() {
		return "mensageria/listaMensagens";
	}

	@Override
	protected Class<? extends DefaultObj> getClasseResposta() {
		// Gson fills this class from the response; a shape mismatch reaches the callback as a
		// communication error.
		return ListaMensagensObj.class;
	}
}
