/*
 * Sends the driver's position on each due turn, taking it from
 * LocationGooglePlayRetriever.getBestFix rather than from storage. The answer is stored in
 * UltimaPosicaoSetupObj as the current area.
 */
package br.com.melsalor.taxi.taximachine.obj.GCM.Polling;

import br.com.melsalor.taxi.taximachine.gps.GPSDataObj;
import br.com.melsalor.taxi.taximachine.obj.DefaultObj;
import br.com.melsalor.taxi.taximachine.obj.GCM.PollingService;
import br.com.melsalor.taxi.taximachine.obj.json.TaxiPosicaoObj;
import br.com.melsalor.taxi.taximachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.melsalor.taxi.taximachine.servico.TaxiPosicaoService;
import br.com.melsalor.taxi.taximachine.servico.core.DefaultService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;
import br.com.melsalor.taxi.taximachine.util.location.LocationGooglePlayRetriever;

/**
 * Sends the best fix of the last 30 s (skipped when there is none). The answer is the polygon of
 * the area that holds it, saved as the current area.
 */
class PosicaoExecutor extends ServiceExecutor {

	PosicaoExecutor(PollingService service, long intervalo) {
		super(service, intervalo);
	}

	@Override
	protected DefaultObj montarRequisicao(String taxistaId) {
		GPSDataObj fix = LocationGooglePlayRetriever.getInstance(service).getBestFix();
		// No fix means no send; the turn is retried next time without resetting the interval.
		if (fix == null) {
			return null;
		}
		TaxiPosicaoObj obj = new TaxiPosicaoObj();
		obj.setTaxista_id(taxistaId);
		obj.setLat(fix.getLatitude());
		obj.setLng(fix.getLongitude());
		return obj;
	}

	@Override
	protected DefaultService criarServico(ICallback callback) {
		return new TaxiPosicaoService(service, callback);
	}

	@Override
	protected void tratarResposta(DefaultObj resposta) {
		// The stored last-position object is loaded, given the new area and saved, so its other
		// fields stay as they were; on failure the previous area stays.
		if (resposta.isSuccess()) {
			UltimaPosicaoSetupObj up = UltimaPosicaoSetupObj.carregar(service);
			up.setAreaAtual(((TaxiPosicaoObj) resposta).getResponse());
			up.salvar(service);
		}
	}
}
