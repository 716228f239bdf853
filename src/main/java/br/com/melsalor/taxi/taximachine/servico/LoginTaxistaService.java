/*
 * Binds taxista/login to LoginTaxistaObj: DefaultService.enviar posts the credentials object there
 * and parses the answer into that class.
 */
package br.com.melsalor.taxi.taximachine.servico;

import android.content.Context;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;
import br.com.melsalor.taxi.taximachine.obj.json.LoginTaxistaObj;
import br.com.melsalor.taxi.taximachine.servico.core.DefaultService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;

/**
 * Driver login: sends login and senha, answers the driver's id, name and token.
 */
public class LoginTaxistaService extends DefaultService {

	public LoginTaxistaService(Context ctx, ICallback callback) {
		super(ctx, callback);
	}

	@Override
	protected String getUrlServico() {
		// Joined to Util.getURL with no separator by DefaultService.post.
		return "taxista/login";
	}

	@Override
	protected Class<? extends DefaultObj> getClasseResposta() {
		return LoginTaxistaObj.class;
	}
}
