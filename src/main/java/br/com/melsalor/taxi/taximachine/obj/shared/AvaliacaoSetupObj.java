package br.com.melsalor.taxi.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.melsalor.taxi.taximachine.util.Util;

/**
 * Holds whether the driver has already rated the current ride, mirrored into the SHARED_PREFS_AVAL
 * preferences file with every key prefixed by "AvaliacaoSetupObj_". SolicitacaoSetupObj saves and
 * erases it with itself.
 */
public class AvaliacaoSetupObj
{
	/**
	 * The single instance shared through carregar.
	 */
	private static AvaliacaoSetupObj instance;

	private boolean avaliada;

	/**
	 * Instances are created only through carregar.
	 */
	private AvaliacaoSetupObj() {
		// privado
	}

	/**
	 * Loads at most once per process; later calls return the same object and ignore ctx.
	 */
	public static synchronized AvaliacaoSetupObj carregar(Context ctx) {
		if(instance == null) {
			instance = new AvaliacaoSetupObj();
			SharedPreferences sp = ctx.getSharedPreferences(Util.SHARED_PREFS_AVAL, Context.MODE_PRIVATE);
			instance.avaliada = sp.getBoolean("AvaliacaoSetupObj_avaliada", false);
		}
		return instance;
	}

	public void salvar(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(Util.SHARED_PREFS_AVAL, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putBoolean("AvaliacaoSetupObj_avaliada", this.avaliada);

		editor.commit();
	}

	/**
	 * A new ride starts unrated: clears the flag in memory and the preferences file.
	 */
	public void apagar(Context ctx) {
		this.avaliada = false;

		SharedPreferences sp = ctx.getSharedPreferences(Util.SHARED_PREFS_AVAL, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.clear();

		editor.commit();
	}
}
