/*
 * Immutable slot for the slider: a display label plus the start and end times, all set once in the
 * constructor.
 */
package br.com.melsalor.taxi.taximachine.util.DateSlider;

public class TimeObject {
	public final CharSequence text;
	public final long startTime;
	public final long endTime;
	public TimeObject(CharSequence text, long startTime, long endTime) {
		this.text = text;
		this.startTime = startTime;
		this.endTime = endTime;
	}
}
