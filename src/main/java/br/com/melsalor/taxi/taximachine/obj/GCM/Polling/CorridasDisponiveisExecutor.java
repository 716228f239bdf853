/*
 * Builds the available-rides request from the last position stored by UltimaPosicaoSetupObj and
 * sends it through CorridasDisponiveisService. It does no answer handling of its own, so the
 * answer only goes on to MessageController through the base class.
 */
package br.com.melsalor.taxi.taximachine.obj.GCM.Polling;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;
import br.com.melsalor.taxi.taximachine.obj.GCM.PollingService;
import br.com.melsalor.taxi.taximachine.obj.json.CorridasDisponiveisObj;
import br.com.melsalor.taxi.taximachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.melsalor.taxi.taximachine.servico.CorridasDisponiveisService;
import br.com.melsalor.taxi.taximachine.servico.core.DefaultService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;
import br.com.melsalor.taxi.taximachine.util.Util;

/**
 * Asks for the rides available at the driver's last saved position. Skipped while no valid
 * position is known.
 */
class CorridasDisponiveisExecutor extends ServiceExecutor {

	CorridasDisponiveisExecutor(PollingService service, long intervalo) {
		super(service, intervalo);
	}

	@Override
	protected DefaultObj montarRequisicao(String taxistaId) {
		UltimaPosicaoSetupObj posicao = UltimaPosicaoSetupObj.carregar(service);
		// Returning null skips this turn without counting it as a send, so the next turn tries
		// again; note that the arguments go in lng, lat order.
		if (Util.invalidPosition(posicao.getLng(), posicao.getLat())) {
			return null;
		}
		CorridasDisponiveisObj obj = new CorridasDisponiveisObj();
		obj.setTaxista_id(taxistaId);
		obj.setLat(posicao.getLat());
		obj.setLng(posicao.getLng());
		return obj;
	}

	@Override
	protected DefaultService criarServico(ICallback callback) {
		return new CorridasDisponiveisService(service, callback);
	}
}
