package br.com.melsalor.taxi.taximachine.obj.GCM;

/**
 * Marks a receiver that shows ride status changes; while one is registered, ride event notifications are not shown.
 */
public interface IStatusChangeReceiver extends IMessageReceiver {
}
