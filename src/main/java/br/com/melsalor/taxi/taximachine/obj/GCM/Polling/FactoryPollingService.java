/*
 * Lazily created singleton that hands out new executors, each bound to the given service and given
 * its own send interval.
 */
package br.com.melsalor.taxi.taximachine.obj.GCM.Polling;

import br.com.melsalor.taxi.taximachine.obj.GCM.PollingService;

/**
 * Builds the four polling executors of PollingService.popularServicos.
 */
public class FactoryPollingService {

	/**
	 * Intervals in ms: 10 s for available rides and status, 15 s for position, 30 s for details;
	 * an executor waits at least this long between sends unless setHitted is called.
	 */
	private static final long INTERVALO_CORRIDAS_DISPONIVEIS = 10 * 1000;
	private static final long INTERVALO_POSICAO = 15 * 1000;
	private static final long INTERVALO_DETALHES_CORRIDA = 30 * 1000;
	private static final long INTERVALO_STATUS = 10 * 1000;

	private static FactoryPollingService instance;

	private FactoryPollingService() {
	}

	public static synchronized FactoryPollingService getInstance() {
		if (instance == null) {
			instance = new FactoryPollingService();
		}
		return instance;
	}

	/**
	 * Each call builds a new executor, so no timing state is shared between callers.
	 */
	public ServiceExecutor getServiceCorridasDisponiveis(PollingService service) {
		return new CorridasDisponiveisExecutor(service, INTERVALO_CORRIDAS_DISPONIVEIS);
	}

	public ServiceExecutor getServicePosicao(PollingService service) {
		return new PosicaoExecutor(service, INTERVALO_POSICAO);
	}

	public ServiceExecutor getServiceDetalhesCorrida(PollingService service) {
		return new DetalhesCorridaExecutor(service, INTERVALO_DETALHES_CORRIDA);
	}

	public ServiceExecutor getServiceStatus(PollingService service) {
		return new StatusCorridaExecutor(service, INTERVALO_STATUS);
	}
}
