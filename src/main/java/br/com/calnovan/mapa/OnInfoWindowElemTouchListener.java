/*
 * Follows a press on one element of an info window through the touch events routed to it. It swaps
 * the element's background between the two drawables and calls onClickConfirmed for a completed
 * click. The marker passed on is whatever setMarker stored last, and is null if setMarker was
 * never called.
 */
package br.com.calnovan.mapa;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a button inside an info window. While the element is pressed it shows the
 * pressed background (when one is given); a press released on the element confirms the click,
 * one that leaves the element or is cancelled does not. Returns false, so the view's own touch
 * handling still runs.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {

	private final View view;
	private final Drawable bgDrawableNormal;
	private final Drawable bgDrawablePressed;
	private Marker marker;
	/**
	 * True from a down on the element until the first move outside, up or cancel; terminarPressao
	 * reads it so each press ends only once.
	 */
	private boolean pressed = false;

	public OnInfoWindowElemTouchListener(View view, Drawable bgDrawableNormal, Drawable bgDrawablePressed) {
		this.view = view;
		this.bgDrawableNormal = bgDrawableNormal;
		this.bgDrawablePressed = bgDrawablePressed;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Bounds include the edges and are taken against the listener's own view, not v; e.g. on a
		// 100x40 view, (100, 40) is inside and (101, 20) is not.
		boolean dentro = event.getX() >= 0 && event.getX() <= view.getWidth()
				&& event.getY() >= 0 && event.getY() <= view.getHeight();

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (dentro) {
				iniciarPressao();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dentro) {
				terminarPressao();
			}
			break;
		case MotionEvent.ACTION_UP:
			// A click needs both a press still active and an up inside; a press that slid out
			// already ended on a move, so terminarPressao returns false here and no click fires.
			if (terminarPressao() && dentro) {
				onClickConfirmed(view, marker);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			terminarPressao();
			break;
		default:
			break;
		}
		return false;
	}

	private void iniciarPressao() {
		pressed = true;
		if (bgDrawablePressed != null) {
			view.setBackgroundDrawable(bgDrawablePressed);
		}
	}

	/**
	 * Returns whether the element was pressed.
	 */
	private boolean terminarPressao() {
		if (!pressed) {
			return false;
		}
		pressed = false;
		// The check is on the pressed drawable: with no pressed drawable the background was never
		// changed, so it is left alone even when a normal drawable is given.
		if (bgDrawablePressed != null) {
			view.setBackgroundDrawable(bgDrawableNormal);
		}
		return true;
	}

	/**
	 * A press on the element was released on it.
	 */
	protected abstract void onClickConfirmed(View v, Marker marker);
}
