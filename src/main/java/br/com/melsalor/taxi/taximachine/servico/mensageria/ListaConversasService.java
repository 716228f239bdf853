/*
 * Binds mensageria/listaConversas to ListaConversasObj; DefaultService.enviar posts the request
 * and hands the parsed list to the callback.
 */
package br.com.melsalor.taxi.taximachine.servico.mensageria;

import android.content.Context;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;
import br.com.melsalor.taxi.taximachine.obj.json.ListaConversasObj;
import br.com.melsalor.taxi.taximachine.servico.core.DefaultService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;

/**
 * Conversations of the driver.
 */
public class ListaConversasService extends DefaultService {

	public ListaConversasService(Context ctx, ICallback callback) {
		super(ctx, callback);
	}

	@Override
	protected String getUrlServico() {
		// Under the mensageria path, not taxista, but joined to the same Util.getURL base.
		return "mensageria/listaConversas";
	}

	@Override
	protected Class<? extends DefaultObj> getClasseResposta() {
		return ListaConversasObj.class;
	}
}
