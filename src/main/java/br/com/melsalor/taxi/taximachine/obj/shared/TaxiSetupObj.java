/*
 * Keeps the driver's session as one process-wide object. carregar reads the three values from
 * private preferences on the first call only, the setters change memory alone, and salvar writes
 * all three back in a single commit. A change made through a setter is lost when the process ends
 * unless salvar runs after it. Other holders of the instance see the change at once because they
 * share the same object.
 */
package br.com.melsalor.taxi.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the session of the driver (logged in, id and whether he is free for a ride) and
 * mirrors it into the SHARED_PREFS_TAXI preferences file, with every key prefixed by
 * "TaxiSetupObj_".
 */
public class TaxiSetupObj
{
	/**
	 * The single instance shared through carregar. Logging out changes this same object, so holders
	 * of a reference (MessageController) see the new state.
	 */
	private static TaxiSetupObj instance;

	private boolean logado;
	private String taxistaID;
	private boolean livre;

	/**
	 * Instances are created only through carregar.
	 */
	private TaxiSetupObj() {
		// privado
	}

	/**
	 * Loads at most once per process; later calls return the same object and ignore ctx. Without a
	 * stored session the driver is logged out, without id and free.
	 */
	public static synchronized TaxiSetupObj carregar(Context ctx) {
		// The null check runs under the class lock, so concurrent first calls still build and fill
		// a single instance.
		if(instance == null) {
			instance = new TaxiSetupObj();
			SharedPreferences sp = ctx.getSharedPreferences("SHARED_PREFS_TAXI", Context.MODE_PRIVATE);
			instance.logado = sp.getBoolean("TaxiSetupObj_logado", false);
			instance.taxistaID = sp.getString("TaxiSetupObj_taxistaID", "");
			instance.livre = sp.getBoolean("TaxiSetupObj_livre", true);
		}
		return instance;
	}

	public void salvar(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("SHARED_PREFS_TAXI", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putBoolean("TaxiSetupObj_logado", this.logado);
		editor.putString("TaxiSetupObj_taxistaID", this.taxistaID);
		editor.putBoolean("TaxiSetupObj_livre", this.livre);

		// commit writes synchronously before returning, so a later carregar in a new process reads
		// these values.
		editor.commit();
	}

	public boolean getLogado() {
		return logado;
	}

	public void setLogado(boolean logado) {
		this.logado = logado;
	}

	public String getTaxistaID() {
		return taxistaID;
	}

	public void setTaxistaID(String taxistaID) {
		this.taxistaID = taxistaID;
	}

	/**
	 * Free means without a ride in progress; only a free driver is offered available rides.
	 */
	public boolean isLivre() {
		return livre;
	}

	public void setLivre(boolean livre) {
		this.livre = livre;
	}
}
