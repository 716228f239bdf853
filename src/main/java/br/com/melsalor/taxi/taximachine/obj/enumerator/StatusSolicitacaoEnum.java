/*
 * Maps the request statuses to their codes "1" to "3" and adds a check against the stored request.
 */
package br.com.melsalor.taxi.taximachine.obj.enumerator;

import android.content.Context;

import br.com.melsalor.taxi.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.melsalor.taxi.taximachine.util.Util;

/**
 * Status of a ride request, as the code the backend and the pushes carry in "status".
 */
public enum StatusSolicitacaoEnum {
	AGUARDANDO_ACEITE("1"),
	ACEITO("2"),
	EM_ANDAMENTO("3");

	private final String data;

	private StatusSolicitacaoEnum(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}

	/**
	 * A request is active when one is stored and the driver has accepted it or is carrying it out.
	 */
	public static boolean isSolicitacaoAtiva(Context ctx) {
		// Loads the saved request on every call, because nothing is cached here.
		SolicitacaoSetupObj sol = SolicitacaoSetupObj.carregar(ctx);
		// The id test comes first, so isOrderAccepted is read only when an id is present. A stored
		// accepted flag without an id does not count as active.
		return !Util.ehVazio(sol.getSolicitacaoID()) && sol.isOrderAccepted();
	}
}
