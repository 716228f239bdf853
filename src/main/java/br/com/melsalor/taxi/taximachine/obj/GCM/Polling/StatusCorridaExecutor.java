/*
 * Polls the status of the ride request stored in SolicitacaoSetupObj through
 * StatusCorridaTaxistaService, sending both the driver id and the request id. It has no
 * tratarResposta of its own.
 */
package br.com.melsalor.taxi.taximachine.obj.GCM.Polling;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;
import br.com.melsalor.taxi.taximachine.obj.GCM.PollingService;
import br.com.melsalor.taxi.taximachine.obj.json.StatusCorridaTaxistaObj;
import br.com.melsalor.taxi.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.melsalor.taxi.taximachine.servico.StatusCorridaTaxistaService;
import br.com.melsalor.taxi.taximachine.servico.core.DefaultService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;
import br.com.melsalor.taxi.taximachine.util.Util;

/**
 * Asks for the status of the stored request; skipped when there is none. MessageController
 * applies the answer (SolicitacaoSetupObj.updateFromStatusCorrida).
 */
class StatusCorridaExecutor extends ServiceExecutor {

	StatusCorridaExecutor(PollingService service, long intervalo) {
		super(service, intervalo);
	}

	@Override
	protected DefaultObj montarRequisicao(String taxistaId) {
		String solicitacaoId = SolicitacaoSetupObj.carregar(service).getSolicitacaoID();
		// An empty id means no request is stored, so the turn is skipped and retried later without
		// touching the interval.
		if (Util.ehVazio(solicitacaoId)) {
			return null;
		}
		StatusCorridaTaxistaObj obj = new StatusCorridaTaxistaObj();
		obj.setTaxista_id(taxistaId);
		obj.setSolicitacao_id(solicitacaoId);
		return obj;
	}

	@Override
	protected DefaultService criarServico(ICallback callback) {
		return new StatusCorridaTaxistaService(service, callback);
	}
}
