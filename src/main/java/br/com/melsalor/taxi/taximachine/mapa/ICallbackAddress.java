/*
 * One-method callback interface that callers implement to receive the outcome of an address
 * lookup.
 */
package br.com.melsalor.taxi.taximachine.mapa;

import br.com.melsalor.taxi.taximachine.obj.telas.EnderecoObj;

/**
 * Receives the address found by LocationGooglePlayRetriever.getEndereco, on the UI thread; null
 * when there was no position to look up.
 */
public interface ICallbackAddress {

	void callback(EnderecoObj endereco);
}
