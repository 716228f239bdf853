/*
 * Exposes only getters: nothing in this class sets success or errors, so they keep their defaults,
 * false and null, until something outside it fills them.
 */
package br.com.melsalor.taxi.taximachine.obj;

import java.io.Serializable;

/**
 * Base of the objects sent to and answered by the backend. Every answer carries success and,
 * when it failed, the errors text.
 */
public class DefaultObj implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String errors;

	public boolean isSuccess() {
		return success;
	}

	public String getErrors() {
		return errors;
	}
}
