/*
 * Base of the polling executors. Subclasses supply the request (montarRequisicao), the service
 * that sends it (criarServico) and, optionally, how to apply the answer (tratarResposta). executar
 * runs the shared check, build and send sequence. The polling thread alone touches ultimoEnvio,
 * while the two volatile flags are also written from other threads.
 */
package br.com.melsalor.taxi.taximachine.obj.GCM.Polling;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;
import br.com.melsalor.taxi.taximachine.obj.GCM.MessageController;
import br.com.melsalor.taxi.taximachine.obj.GCM.PollingService;
import br.com.melsalor.taxi.taximachine.obj.shared.TaxiSetupObj;
import br.com.melsalor.taxi.taximachine.servico.core.DefaultService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;
import br.com.melsalor.taxi.taximachine.util.Util;

import com.crashlytics.android.Crashlytics;

import java.io.Serializable;

/**
 * One polling request. At its turn it sends the request once its interval has passed since the
 * last send, or at once after setHitted. It sends only for a logged-in driver and never while its
 * previous answer is still awaited. Every answer read goes to
 * MessageController.notificationFromPollingArrived.
 */
public abstract class ServiceExecutor {

	protected final PollingService service;
	private final long intervalo;
	/**
	 * Time of the last send in ms; 0 makes the first turn due at once.
	 */
	private long ultimoEnvio = 0;
	/**
	 * volatile because setHitted and the answer callback can run on threads other than the polling
	 * loop.
	 */
	private volatile boolean hitted = false;
	private volatile boolean aguardandoResposta = false;

	public ServiceExecutor(PollingService service, long intervalo) {
		this.service = service;
		this.intervalo = intervalo;
	}

	/**
	 * Sends at the next turn instead of waiting for the interval.
	 */
	public void setHitted() {
		hitted = true;
	}

	/**
	 * The turn of this executor, on the polling thread.
	 */
	public void executar() {
		long agora = System.currentTimeMillis();
		// e.g. interval 10000 with the last send at t=50000: a turn at t=58000 returns, and one at
		// t=60000 sends.
		if (aguardandoResposta || (!hitted && agora - ultimoEnvio < intervalo)) {
			return;
		}
		TaxiSetupObj taxiObj = TaxiSetupObj.carregar(service);
		if (!taxiObj.getLogado() || Util.ehVazio(taxiObj.getTaxistaID())) {
			return;
		}
		DefaultObj requisicao = montarRequisicao(taxiObj.getTaxistaID());
		if (requisicao == null) {
			return;
		}
		// Cleared only on an actual send, so a hit made while nothing could be sent stays pending.
		hitted = false;
		ultimoEnvio = agora;
		DefaultService servico = criarServico(new ICallback() {
			@Override
			public void callback(String msgErro, Serializable resposta) {
				// Cleared before anything else, even when the answer is null or handling fails, so
				// a bad answer never blocks later sends.
				aguardandoResposta = false;
				// A null answer is neither applied nor forwarded.
				if (resposta != null) {
					try {
						tratarResposta((DefaultObj) resposta);
						MessageController.getInstance(service).notificationFromPollingArrived(resposta);
					} catch (Exception e) {
						Crashlytics.logException(e);
					}
				}
			}
		});
		servico.setShowProgress(false);
		// Set before enviar, so a callback that fires during enviar itself is not overwritten back
		// to true.
		aguardandoResposta = true;
		servico.enviar(requisicao);
	}

	/**
	 * The request of this turn, or null to skip it; a skipped turn is not a send, so the next turn
	 * tries again.
	 */
	protected abstract DefaultObj montarRequisicao(String taxistaId);

	protected abstract DefaultService criarServico(ICallback callback);

	/**
	 * Applies the answer before it is handed to MessageController (main thread).
	 */
	protected void tratarResposta(DefaultObj resposta) {
	}
}
