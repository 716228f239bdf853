/*
 * DefaultService calls onIncompletePost just before callback when the request threw.
 */
package br.com.melsalor.taxi.taximachine.servico.core;

/**
 * A callback that is also told when a request could not be delivered at all.
 */
public interface ICallbackIncompletePost extends ICallback {

	public void onIncompletePost(Throwable error);
}
