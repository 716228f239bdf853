/*
 * One chat message held as public fields with no accessors. sq is text, so sorting by it as text
 * puts "10" before "9"; it has to be compared as a number.
 */
package br.com.melsalor.taxi.taximachine.obj.json;

import java.io.Serializable;

/**
 * A chat message: sequence number in the conversation (numeric text), whether the driver wrote it,
 * its text and its author.
 */
public class MensagemJson implements Serializable {

	private static final long serialVersionUID = 1L;

	public String sq;
	public boolean eu;
	public String tx;
	public String au;
}
