/*
 * Binds taxista/filaArea to ListaFilaAreaObj; DefaultService.enviar does the posting, parsing and
 * callback.
 */
package br.com.melsalor.taxi.taximachine.servico;

import android.content.Context;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;
import br.com.melsalor.taxi.taximachine.obj.json.ListaFilaAreaObj;
import br.com.melsalor.taxi.taximachine.servico.core.DefaultService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;

/**
 * Vehicles in the queue of an area (area_id).
 */
public class FilaAreaService extends DefaultService {

	public FilaAreaService(Context ctx, ICallback callback) {
		super(ctx, callback);
	}

	@Override
	protected String getUrlServico() {
		return "taxista/filaArea";
	}

	@Override
	protected Class<? extends DefaultObj> getClasseResposta() {
		// The answer is read into this class even when success is false, so the callback gets both
		// the error text and the object.
		return ListaFilaAreaObj.class;
	}
}
