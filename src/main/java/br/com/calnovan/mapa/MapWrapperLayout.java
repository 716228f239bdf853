/*
 * Routes touches from the map area to an info window view that this layout holds but does not
 * show. setMarkerWithInfoWindow must run first: it stores the marker and view and lays the view
 * out at the origin. dispatchTouchEvent then tests each gesture's down point against that view's
 * size. Passing a null view or marker turns the routing off.
 */
package br.com.calnovan.mapa;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.model.Marker;

/**
 * Wraps the map. The map draws the info window as a picture, so its buttons get no touches of their
 * own: the wrapper remembers the marker and the window view and hands on to the view the touches
 * that fall on the window, which is taken as drawn at the wrapper's top left, at its own size.
 */
public class MapWrapperLayout extends RelativeLayout {

	private Marker marker;
	private View infoWindow;
	/**
	 * Decided on each ACTION_DOWN and kept for the rest of the gesture, so moves and the up reach
	 * the same target as the down.
	 */
	private boolean toqueNaJanela = false;

	public MapWrapperLayout(Context context) {
		super(context);
	}

	public MapWrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The view is measured and laid out here, so it can place the touches among its children.
	 */
	public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
		this.marker = marker;
		this.infoWindow = infoWindow;
		if (infoWindow != null) {
			// UNSPECIFIED with size 0 lets the view take the size it wants; e.g. a 200x80 window
			// is laid out as (0,0)-(200,80), and getWidth/getHeight then feed the hit test.
			int livre = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			infoWindow.measure(livre, livre);
			infoWindow.layout(0, 0, infoWindow.getMeasuredWidth(), infoWindow.getMeasuredHeight());
		}
	}

	/**
	 * A gesture whose first touch the window takes goes on to the window up to its end; any other
	 * goes on to the map.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (marker != null && infoWindow != null) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				// Only the right and bottom edges are checked, since x and y are relative to this
				// layout; e.g. a down at (150, 40) on a 200x80 window goes to the window, and one
				// at (250, 40) goes to the map.
				toqueNaJanela = ev.getX() < infoWindow.getWidth() && ev.getY() < infoWindow.getHeight();
			}
			if (toqueNaJanela) {
				// The window gets a copy, recycled right after, so its dispatch cannot alter the
				// event that may still go on to super.
				MotionEvent copia = MotionEvent.obtain(ev);
				boolean tratado = infoWindow.dispatchTouchEvent(copia);
				copia.recycle();
				int acao = ev.getActionMasked();
				// Routing ends on up or cancel, or as soon as the window declines an event; the
				// rest of the gesture then goes to the map.
				if (!tratado || acao == MotionEvent.ACTION_UP || acao == MotionEvent.ACTION_CANCEL) {
					toqueNaJanela = false;
				}
				if (tratado) {
					return true;
				}
			}
		}
		// Reached for gestures that began outside the window, when no window is set, or when the
		// window did not handle the event.
		return super.dispatchTouchEvent(ev);
	}
}
