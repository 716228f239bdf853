/*
 * Holds one process-wide array of available rides: setCorridasJson replaces it, getCorridasJson
 * returns that same array, and it stays null until first set.
 */
package br.com.melsalor.taxi.taximachine.obj.telas;

import br.com.melsalor.taxi.taximachine.obj.json.CorridasDisponiveisObj;

/**
 * The available rides handed to the rides screen.
 */
public class CorridasDisponiveisTaxiObj {

	private static CorridasDisponiveisTaxiObj instance;

	private CorridasDisponiveisObj.CorridaDisponivelJson[] corridasJson;

	private CorridasDisponiveisTaxiObj() {
		// privado
	}

	/**
	 * Created lazily under the class lock, so every caller gets the same holder.
	 */
	public static synchronized CorridasDisponiveisTaxiObj getInstance() {
		if (instance == null) {
			instance = new CorridasDisponiveisTaxiObj();
		}
		return instance;
	}

	public CorridasDisponiveisObj.CorridaDisponivelJson[] getCorridasJson() {
		return corridasJson;
	}

	public void setCorridasJson(CorridasDisponiveisObj.CorridaDisponivelJson[] corridasJson) {
		this.corridasJson = corridasJson;
	}
}
