package br.com.melsalor.taxi.taximachine.obj.GCM;

/**
 * A screen registered with MessageController to receive push and polling payloads.
 */
public interface IMessageReceiver {

	/**
	 * Called with each payload delivered to the receivers.
	 */
	public boolean notificationCallback(Object payload);
}
