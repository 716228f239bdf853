/*
 * Binds taxista/filaFilaTaxista to ListaFilaFilaAreaObj, so DefaultService.enviar posts there and
 * parses the answer as that class.
 */
package br.com.melsalor.taxi.taximachine.servico;

import android.content.Context;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;
import br.com.melsalor.taxi.taximachine.obj.json.ListaFilaFilaAreaObj;
import br.com.melsalor.taxi.taximachine.servico.core.DefaultService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;

/**
 * Vehicles in a driver queue (fila_fila_taxista_id).
 */
public class FilaFilaTaxistaService extends DefaultService {

	public FilaFilaTaxistaService(Context ctx, ICallback callback) {
		super(ctx, callback);
	}

	@Override
	protected String getUrlServico() {
		// Appended as is to Util.getURL by DefaultService.post on every attempt, with no separator
		// added.
		return "taxista/filaFilaTaxista";
	}

	@Override
	protected Class<? extends DefaultObj> getClasseResposta() {
		return ListaFilaFilaAreaObj.class;
	}
}
