/*
 * Contract for a view showing one time slot: its text, start and end times and an out-of-bounds
 * flag, with values copied from another view or a TimeObject.
 */
package br.com.melsalor.taxi.taximachine.util.DateSlider.timeview;

import br.com.melsalor.taxi.taximachine.util.DateSlider.TimeObject;

public interface TimeView {
	public String getTimeText();
	public void setOutOfBounds(boolean isOutOfBounds);
	public long getStartTime();
	public long getEndTime();
	public boolean isOutOfBounds();
	public void setVals(TimeView view);
	public void setVals(TimeObject obj);
	
}
