/*
 * A single-value enum naming the main button's ride state.
 */
package br.com.melsalor.taxi.taximachine.obj.enumerator;

/**
 * States of the main button of the screens (ServicesControllerActivity.setMainButton).
 */
public enum StatusMainButtonEnum {
	CORRIDA
}
