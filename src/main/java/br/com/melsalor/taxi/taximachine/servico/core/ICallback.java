/*
 * DefaultService calls it on the main thread, after the progress dialog has been closed.
 */
package br.com.melsalor.taxi.taximachine.servico.core;

import java.io.Serializable;

/**
 * Answer of a service: msgErro is null on success; resposta is null when the server could not
 * be reached.
 */
public interface ICallback {

	public void callback(String msgErro, Serializable resposta);
}
