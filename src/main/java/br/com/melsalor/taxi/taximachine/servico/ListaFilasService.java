/*
 * Binds taxista/listaFilas to ListaFilasObj; all transport, retry and callback work happens in
 * DefaultService.enviar.
 */
package br.com.melsalor.taxi.taximachine.servico;

import android.content.Context;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;
import br.com.melsalor.taxi.taximachine.obj.json.ListaFilasObj;
import br.com.melsalor.taxi.taximachine.servico.core.DefaultService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;

/**
 * Areas, support points and queues the driver can see.
 */
public class ListaFilasService extends DefaultService {

	public ListaFilasService(Context ctx, ICallback callback) {
		super(ctx, callback);
	}

	@Override
	protected String getUrlServico() {
		// Each call to enviar posts here again; no answer is cached in this class.
		return "taxista/listaFilas";
	}

	@Override
	protected Class<? extends DefaultObj> getClasseResposta() {
		return ListaFilasObj.class;
	}
}
