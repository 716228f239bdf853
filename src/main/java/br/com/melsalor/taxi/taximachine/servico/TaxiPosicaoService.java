/*
 * Binds taxista/posicao to TaxiPosicaoObj: DefaultService.enviar posts the position request there
 * and parses the answer into that class.
 */
package br.com.melsalor.taxi.taximachine.servico;

import android.content.Context;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;
import br.com.melsalor.taxi.taximachine.obj.json.TaxiPosicaoObj;
import br.com.melsalor.taxi.taximachine.servico.core.DefaultService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;

/**
 * Polling: sends the driver's position; the answer is the polygon of the area that holds it.
 */
public class TaxiPosicaoService extends DefaultService {

	public TaxiPosicaoService(Context ctx, ICallback callback) {
		super(ctx, callback);
	}

	@Override
	protected String getUrlServico() {
		// Each attempt opens a fresh connection to Util.getURL plus this path.
		return "taxista/posicao";
	}

	@Override
	protected Class<? extends DefaultObj> getClasseResposta() {
		return TaxiPosicaoObj.class;
	}
}
