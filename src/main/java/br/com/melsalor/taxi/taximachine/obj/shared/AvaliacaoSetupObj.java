/*
 * Keeps the rating slot of the current ride in a process-wide singleton. carregar creates the
 * object without reading preferences, and salvar writes nothing. apagar empties the
 * SHARED_PREFS_AVAL file so that no old rating outlives its ride.
 */
package br.com.melsalor.taxi.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.melsalor.taxi.taximachine.util.Util;

/**
 * The rating of the current ride, kept in the SHARED_PREFS_AVAL preferences file. SolicitacaoSetupObj
 * saves and erases it with itself; nothing in this part of the app rates a ride, so it holds no value.
 */
public class AvaliacaoSetupObj
{
	/**
	 * The single instance shared through carregar.
	 */
	private static AvaliacaoSetupObj instance;

	/**
	 * Instances are created only through carregar.
	 */
	private AvaliacaoSetupObj() {
		// privado
	}

	/**
	 * Later calls return the same object and ignore ctx.
	 */
	public static synchronized AvaliacaoSetupObj carregar(Context ctx) {
		if(instance == null) {
			instance = new AvaliacaoSetupObj();
		}
		return instance;
	}

	public void salvar(Context ctx) {
		// nada a salvar
	}

	/**
	 * A new ride starts unrated: clears the preferences file.
	 */
	public void apagar(Context ctx) {
		// The file is looked up through ctx on each call and no Context is kept in the instance,
		// so any Context of the app works here.
		SharedPreferences sp = ctx.getSharedPreferences(Util.SHARED_PREFS_AVAL, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.clear();

		// commit writes before it returns, so the file is already empty when apagar ends.
		editor.commit();
	}
}
