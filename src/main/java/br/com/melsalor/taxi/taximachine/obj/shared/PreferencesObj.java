/*
 * Keeps the driver's app choices in a process-wide singleton reached through getInstance, which
 * reads the file once. setPopupMessages changes memory and salvar persists the change, so the two
 * are called in that order.
 */
package br.com.melsalor.taxi.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.melsalor.taxi.taximachine.util.Util;

/**
 * Holds the driver's own choices in the app and mirrors them into the SHARED_PREFS preferences
 * file, with every key prefixed by "PreferencesObj_".
 */
public class PreferencesObj
{
	/**
	 * The single instance shared through getInstance.
	 */
	private static PreferencesObj instance;

	/**
	 * A primitive, so it is never null. It exists only after getInstance, because only getInstance
	 * creates the object.
	 */
	private boolean popupMessages;

	/**
	 * Instances are created only through getInstance.
	 */
	private PreferencesObj() {
		// privado
	}

	/**
	 * Loads at most once per process; later calls return the same object and ignore ctx. Popup
	 * messages are on until the driver turns them off.
	 */
	public static synchronized PreferencesObj getInstance(Context ctx) {
		if(instance == null) {
			instance = new PreferencesObj();
			SharedPreferences sp = ctx.getSharedPreferences(Util.SHARED_PREFS, Context.MODE_PRIVATE);
			// The default is true, so popup messages are on after a fresh install or after the
			// file is cleared. Example: an absent key gives true, and a stored false gives false.
			instance.popupMessages = sp.getBoolean("PreferencesObj_popupMessages", true);
		}
		return instance;
	}

	public void salvar(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(Util.SHARED_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// Written even when it is true, so after salvar the stored value always matches memory.
		editor.putBoolean("PreferencesObj_popupMessages", this.popupMessages);

		editor.commit();
	}

	/**
	 * True: a chat message or alert that arrives while no screen can show it brings its screen to
	 * the front. False: it is shown as a notification.
	 */
	public boolean isPopupMessages() {
		return popupMessages;
	}

	/**
	 * Changes the preference in memory; salvar persists it.
	 */
	public void setPopupMessages(boolean popupMessages) {
		this.popupMessages = popupMessages;
	}
}
