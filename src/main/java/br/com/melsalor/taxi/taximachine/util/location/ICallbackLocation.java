/*
 * Serializable callback that receives each measured Location.
 */
package br.com.melsalor.taxi.taximachine.util.location;

import android.location.Location;

import java.io.Serializable;

public interface ICallbackLocation extends Serializable {
	public void measurementTaken(Location currentLocation);
}
