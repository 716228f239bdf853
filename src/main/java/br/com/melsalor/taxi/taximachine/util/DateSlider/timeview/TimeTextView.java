/*
 * A TextView that carries a start and end time beside its label and greys its text while marked
 * out of bounds. The normal colours are captured at construction so that setOutOfBounds(false) can
 * restore them. setVals copies text, times and the out-of-bounds flag from another TimeView, or
 * only text and times from a TimeObject.
 */
package br.com.melsalor.taxi.taximachine.util.DateSlider.timeview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import br.com.melsalor.taxi.taximachine.util.DateSlider.TimeObject;

/**
 * Label of one time span. Out of bounds, its text turns grey.
 */
public class TimeTextView extends TextView implements TimeView {

	private long startTime;
	private long endTime;
	private boolean outOfBounds = false;
	/**
	 * Read right after super() so it holds the colours from the theme and attributes, before any
	 * grey is applied; restoring uses this object, not a fixed colour.
	 */
	private ColorStateList corNormal;

	public TimeTextView(Context context) {
		super(context);
		corNormal = getTextColors();
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		corNormal = getTextColors();
	}

	public String getTimeText() {
		return getText().toString();
	}

	public void setOutOfBounds(boolean isOutOfBounds) {
		outOfBounds = isOutOfBounds;
		if (isOutOfBounds) {
			setTextColor(Color.LTGRAY);
		} else {
			setTextColor(corNormal);
		}
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public boolean isOutOfBounds() {
		return outOfBounds;
	}

	public void setVals(TimeView view) {
		setText(view.getTimeText());
		startTime = view.getStartTime();
		endTime = view.getEndTime();
		setOutOfBounds(view.isOutOfBounds());
	}

	/**
	 * Leaves the out-of-bounds flag and colour untouched, so a view that was greyed stays grey
	 * until setOutOfBounds is called again.
	 */
	public void setVals(TimeObject obj) {
		setText(obj.text);
		startTime = obj.startTime;
		endTime = obj.endTime;
	}
}
