package br.com.melsalor.taxi.taximachine.obj.GCM;

/**
 * Marks a receiver that handles ride requests; while one is registered, available rides do not open the main screen.
 */
public interface ISolicitacaoReceiver extends IMessageReceiver {
}
