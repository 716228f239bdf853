package br.com.melsalor.taxi.taximachine.obj.GCM;

/**
 * Marks a receiver that shows the support point queue; support point pushes and position answers reach it.
 */
public interface IPontoApoioReceiver extends IMessageReceiver {
}
