/*
 * Binds the taxista/configuracao endpoint to ConfiguracaoObj: DefaultService.enviar posts the
 * request there and reads the answer into that class.
 */
package br.com.melsalor.taxi.taximachine.servico;

import android.content.Context;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;
import br.com.melsalor.taxi.taximachine.obj.json.ConfiguracaoObj;
import br.com.melsalor.taxi.taximachine.servico.core.DefaultService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;

/**
 * Server configuration of the driver's app.
 */
public class ConfiguracaoTaxistaService extends DefaultService {

	public ConfiguracaoTaxistaService(Context ctx, ICallback callback) {
		super(ctx, callback);
	}

	@Override
	protected String getUrlServico() {
		// Appended directly to Util.getURL; no separator is added in between.
		return "taxista/configuracao";
	}

	@Override
	protected Class<? extends DefaultObj> getClasseResposta() {
		return ConfiguracaoObj.class;
	}
}
