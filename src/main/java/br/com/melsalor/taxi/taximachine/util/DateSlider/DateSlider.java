/*
 * Month picker dialog whose whole state is one Calendar, mTime. mTime is always on the first day
 * of a month at midnight and within minTime and maxTime, which are normalized the same way.
 * Comparisons go through indice, year times 12 plus month, so days and hours never matter. Each
 * step button calls passo, which checks the label it leads to before moving. passo then clamps
 * with limitar, and atualizar redraws the six TimeView labels and the title from mTime; the labels
 * exist only after onCreate has looked them up.
 */
package br.com.melsalor.taxi.taximachine.util.DateSlider;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import br.com.melsalor.taxi.taximachine.R;
import br.com.melsalor.taxi.taximachine.util.DateSlider.timeview.TimeView;

import java.util.Calendar;

/**
 * Dialog that picks a month: one row for the month and one for the year, each with the previous,
 * the current and the next label and a button to each side. The buttons step within the minimum
 * and the maximum; a label whose whole span is outside them is marked out of bounds and its button
 * does nothing. OK hands the chosen month (on its first day) to the listener.
 */
public class DateSlider extends Dialog {

	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}

	/**
	 * Null when the layout has no title view; setTitle checks for that.
	 */
	protected TextView mTitleText;

	/**
	 * The layout must contain the four step buttons and the OK button. Labels and the title are
	 * optional.
	 */
	private final int layoutID;
	private final OnDateSetListener onDateSetListener;
	/**
	 * The final reference never changes, but the calendar itself is moved by passo and limitar.
	 */
	private final Calendar mTime;
	private final Calendar minTime;
	private final Calendar maxTime;

	/**
	 * Index 0 holds the previous period, 1 the current one and 2 the next.
	 */
	private TimeView[] labelsMes;
	private TimeView[] labelsAno;

	public DateSlider(Context context, int layoutID, OnDateSetListener l, Calendar initialTime) {
		this(context, layoutID, l, initialTime, null, null);
	}

	/**
	 * min and max may be null (no limit). The initial month is brought within them.
	 */
	public DateSlider(Context context, int layoutID, OnDateSetListener l, Calendar initialTime, Calendar minTime, Calendar maxTime) {
		super(context);
		this.layoutID = layoutID;
		this.onDateSetListener = l;
		// The limits are cut to the start of their month, so they compare by month only.
		this.minTime = minTime != null ? inicioDoMes(minTime) : null;
		this.maxTime = maxTime != null ? inicioDoMes(maxTime) : null;
		// A null initial time means the current month.
		mTime = inicioDoMes(initialTime != null ? initialTime : Calendar.getInstance());
		// Example: an initial March 2020 with a minimum of June 2020 becomes June 2020.
		limitar();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutID);

		mTitleText = (TextView) findViewById(R.id.dateSliderTitleText);
		labelsMes = new TimeView[] { (TimeView) findViewById(R.id.txtMesAnterior), (TimeView) findViewById(R.id.txtMes),
				(TimeView) findViewById(R.id.txtMesSeguinte) };
		labelsAno = new TimeView[] { (TimeView) findViewById(R.id.txtAnoAnterior), (TimeView) findViewById(R.id.txtAno),
				(TimeView) findViewById(R.id.txtAnoSeguinte) };

		findViewById(R.id.btnMesAnterior).setOnClickListener(new PassoListener(Calendar.MONTH, -1));
		findViewById(R.id.btnMesSeguinte).setOnClickListener(new PassoListener(Calendar.MONTH, 1));
		findViewById(R.id.btnAnoAnterior).setOnClickListener(new PassoListener(Calendar.YEAR, -1));
		findViewById(R.id.btnAnoSeguinte).setOnClickListener(new PassoListener(Calendar.YEAR, 1));
		findViewById(R.id.dateSliderOkButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener is optional, and the dialog closes either way.
				if (onDateSetListener != null) {
					onDateSetListener.onDateSet(DateSlider.this, getTime());
				}
				dismiss();
			}
		});
		atualizar();
	}

	/**
	 * The chosen month, on its first day (a copy).
	 */
	public Calendar getTime() {
		// A clone, so callers cannot move the dialog's own month.
		return (Calendar) mTime.clone();
	}

	/**
	 * Shows the chosen month and year in the title view. Called on every change.
	 */
	protected void setTitle() {
		if (mTitleText != null) {
			// Full month name followed by the year, in the default locale.
			mTitleText.setText(String.format("%tB %tY", mTime, mTime));
		}
	}

	/**
	 * Steps field (month or year) by passo, unless the label it leads to is out of bounds; the
	 * result is brought within the minimum and the maximum.
	 */
	private void passo(int field, int passo) {
		// The step is tried on a copy first, and mTime only moves when the target label is within
		// bounds.
		Calendar destino = getTime();
		destino.add(field, passo);
		// Example: with a maximum of Feb 2021 and mTime at Jun 2020, a year step aims at Jun 2021.
		// The year 2021 is not wholly after the maximum, so the step goes ahead, and limitar then
		// pulls mTime back to Feb 2021.
		if (foraDosLimites(destino, field)) {
			return;
		}
		mTime.add(field, passo);
		limitar();
		atualizar();
	}

	private void atualizar() {
		// i - 1 runs through -1, 0 and 1: the previous, current and next month and year.
		for (int i = 0; i < 3; i++) {
			atualizarLabel(labelsMes[i], Calendar.MONTH, i - 1, "%tb");
			atualizarLabel(labelsAno[i], Calendar.YEAR, i - 1, "%tY");
		}
		setTitle();
	}

	private void atualizarLabel(TimeView label, int field, int passo, String formato) {
		if (label == null) {
			return;
		}
		Calendar inicio = getTime();
		inicio.add(field, passo);
		if (field == Calendar.YEAR) {
			// Year labels always start in January, so they span the whole year.
			inicio.set(Calendar.MONTH, Calendar.JANUARY);
		}
		Calendar fim = (Calendar) inicio.clone();
		// fim is the start of the next period; minus 1 ms gives the last millisecond of the
		// label's period.
		fim.add(field, 1);
		label.setVals(new TimeObject(String.format(formato, inicio), inicio.getTimeInMillis(), fim.getTimeInMillis() - 1));
		label.setOutOfBounds(foraDosLimites(inicio, field));
	}

	/**
	 * Whether the whole month or year (field) that holds c is before the minimum or after the
	 * maximum.
	 */
	private boolean foraDosLimites(Calendar c, int field) {
		int ano = c.get(Calendar.YEAR);
		int mes = c.get(Calendar.MONTH);
		// Example for a year label of 2021: primeiro is 24252 (January) and ultimo is 24263
		// (December). For a month label, both are that month's index.
		int primeiro = ano * 12 + (field == Calendar.YEAR ? 0 : mes);
		int ultimo = ano * 12 + (field == Calendar.YEAR ? 11 : mes);
		// A label counts as out of bounds only when it lies entirely before the minimum or
		// entirely after the maximum.
		return (minTime != null && ultimo < indice(minTime)) || (maxTime != null && primeiro > indice(maxTime));
	}

	private void limitar() {
		if (minTime != null && indice(mTime) < indice(minTime)) {
			// mTime is already at midnight on the first day, so setting year, month and day 1
			// keeps that form.
			mTime.set(minTime.get(Calendar.YEAR), minTime.get(Calendar.MONTH), 1);
		}
		if (maxTime != null && indice(mTime) > indice(maxTime)) {
			mTime.set(maxTime.get(Calendar.YEAR), maxTime.get(Calendar.MONTH), 1);
		}
	}

	private static int indice(Calendar c) {
		// MONTH is zero-based, so March 2021 gives 2021 * 12 + 2 = 24254.
		return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
	}

	/**
	 * Works on a clone, so the caller's calendar is left untouched.
	 */
	private static Calendar inicioDoMes(Calendar c) {
		Calendar r = (Calendar) c.clone();
		r.set(Calendar.DAY_OF_MONTH, 1);
		r.set(Calendar.HOUR_OF_DAY, 0);
		r.set(Calendar.MINUTE, 0);
		r.set(Calendar.SECOND, 0);
		r.set(Calendar.MILLISECOND, 0);
		return r;
	}

	/**
	 * One instance per step button, bound to the field and the signed step it applies.
	 */
	private class PassoListener implements View.OnClickListener {
		private final int field;
		private final int passo;

		PassoListener(int field, int passo) {
			this.field = field;
			this.passo = passo;
		}

		public void onClick(View v) {
			passo(field, passo);
		}
	}
}
