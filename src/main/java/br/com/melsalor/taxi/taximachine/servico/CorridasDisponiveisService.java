/*
 * Binds taxista/corridasDisponiveis to CorridasDisponiveisObj for DefaultService.enviar, and keeps
 * one static slot for an answer that screens read back.
 */
package br.com.melsalor.taxi.taximachine.servico;

import android.content.Context;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;
import br.com.melsalor.taxi.taximachine.obj.json.CorridasDisponiveisObj;
import br.com.melsalor.taxi.taximachine.servico.core.DefaultService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;

/**
 * Polling: rides available to the driver at the position sent. It also keeps the last answer that
 * brought rides, which the screens show as the available rides popup.
 */
public class CorridasDisponiveisService extends DefaultService {

	/**
	 * Static, so it outlives each service instance and is shared by every screen; only
	 * setCorridasDisponiveis changes it, and passing null clears it.
	 */
	private static CorridasDisponiveisObj corridasDisponiveis;

	public CorridasDisponiveisService(Context ctx, ICallback callback) {
		super(ctx, callback);
	}

	@Override
	protected String getUrlServico() {
		// Relative to Util.getURL, joined with no separator.
		return "taxista/corridasDisponiveis";
	}

	@Override
	protected Class<? extends DefaultObj> getClasseResposta() {
		return CorridasDisponiveisObj.class;
	}

	public static void setCorridasDisponiveis(CorridasDisponiveisObj obj) {
		corridasDisponiveis = obj;
	}

	/**
	 * Null until an answer with rides has arrived.
	 */
	public static CorridasDisponiveisObj getCorridaDisponivelPopupTaxista() {
		return corridasDisponiveis;
	}
}
