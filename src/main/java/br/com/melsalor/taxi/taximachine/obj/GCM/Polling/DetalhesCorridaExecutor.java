/*
 * Builds a ride-details request carrying only the driver id and sends it through
 * DetalhesCorridaService. A successful answer is merged into the stored request through
 * SolicitacaoSetupObj before the base class passes it on.
 */
package br.com.melsalor.taxi.taximachine.obj.GCM.Polling;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;
import br.com.melsalor.taxi.taximachine.obj.GCM.PollingService;
import br.com.melsalor.taxi.taximachine.obj.json.DetalhesCorridaJson;
import br.com.melsalor.taxi.taximachine.obj.json.DetalhesCorridaObj;
import br.com.melsalor.taxi.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.melsalor.taxi.taximachine.servico.DetalhesCorridaService;
import br.com.melsalor.taxi.taximachine.servico.core.DefaultService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;

/**
 * Asks for the details of the driver's current ride and applies them to the stored request.
 */
class DetalhesCorridaExecutor extends ServiceExecutor {

	DetalhesCorridaExecutor(PollingService service, long intervalo) {
		super(service, intervalo);
	}

	@Override
	protected DefaultObj montarRequisicao(String taxistaId) {
		// Never returns null, so this executor sends on every due turn, unlike the executors that
		// skip when they lack data.
		DetalhesCorridaObj obj = new DetalhesCorridaObj();
		obj.setTaxista_id(taxistaId);
		return obj;
	}

	@Override
	protected DefaultService criarServico(ICallback callback) {
		return new DetalhesCorridaService(service, callback);
	}

	@Override
	protected void tratarResposta(DefaultObj resposta) {
		// The cast expects the service to answer with a DetalhesCorridaObj; on failure or an empty
		// response the stored request is left untouched.
		DetalhesCorridaJson detalhes = ((DetalhesCorridaObj) resposta).getResponse();
		if (resposta.isSuccess() && detalhes != null) {
			SolicitacaoSetupObj.carregar(service).updateFromDetalhesCorrida(service, detalhes);
		}
	}
}
