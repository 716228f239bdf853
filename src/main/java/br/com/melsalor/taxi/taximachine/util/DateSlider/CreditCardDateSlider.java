/*
 * Date slider dialog built from the creditcarddateslider layout, taking a listener, a default time
 * and optional minimum and maximum Calendars; its title shows only a month and a year.
 */
package br.com.melsalor.taxi.taximachine.util.DateSlider;

import android.content.Context;

import br.com.melsalor.taxi.taximachine.R;

import java.util.Calendar;

public class CreditCardDateSlider extends DateSlider {

	public CreditCardDateSlider(Context context,
			OnDateSetListener callBack, Calendar defTime, Calendar min,
			Calendar max) {
		super(context, R.layout.creditcarddateslider, callBack, defTime, min, max);
	}
	
	@Override
	protected void setTitle(){
		if (mTitleText != null){
			Calendar c = getTime();
			// %tB and %tY both read the same Calendar, so the title gets the full month name in
			// the default locale followed by the four-digit year.
			mTitleText.setText(getContext().getString(R.string.dateSliderTitle) + String.format(": %tB %tY", c, c));
		}
	}

	public CreditCardDateSlider(Context context,
			OnDateSetListener callBack, Calendar defTime) {
		super(context, R.layout.creditcarddateslider, callBack, defTime);
	}

}
