package br.com.melsalor.taxi.taximachine.obj.GCM;

/**
 * Marks a receiver that shows chat messages; chat pushes go only to these.
 */
public interface IChatReceiver extends IMessageReceiver {
}
