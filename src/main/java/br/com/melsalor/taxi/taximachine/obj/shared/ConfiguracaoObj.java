/*
 * Keeps the server token in a process-wide singleton. carregar builds a RegistroServidor and loads
 * the token once. Callers change the token through getRegistroServidor().setToken, and salvar
 * writes it back. The file name is a literal in both carregar and salvar, so the two must change
 * together.
 */
package br.com.melsalor.taxi.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the registration of this device with the server and mirrors it into the
 * SHARED_PREFS_CONFIGURACAO preferences file, with every key prefixed by "ConfiguracaoObj_".
 * Not to be confused with obj.json.ConfiguracaoObj, the server configuration answer.
 */
public class ConfiguracaoObj
{
	/**
	 * The single instance shared through carregar.
	 */
	private static ConfiguracaoObj instance;

	private RegistroServidor registroServidor;

	/**
	 * Instances are created only through carregar.
	 */
	private ConfiguracaoObj() {
		// privado
	}

	/**
	 * Loads at most once per process; later calls return the same object and ignore ctx.
	 * registroServidor is never null after loading; without a stored token its token is "".
	 */
	public static synchronized ConfiguracaoObj carregar(Context ctx) {
		if(instance == null) {
			instance = new ConfiguracaoObj();
			instance.registroServidor = new RegistroServidor();
			// With no stored token, getString returns its default, so the token starts as empty
			// text. Callers must treat empty, not null, as having no token.
			SharedPreferences sp = ctx.getSharedPreferences("SHARED_PREFS_CONFIGURACAO", Context.MODE_PRIVATE);
			instance.registroServidor.setToken(sp.getString("ConfiguracaoObj_token", ""));
		}
		return instance;
	}

	public void salvar(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("SHARED_PREFS_CONFIGURACAO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// Writes the token of the same RegistroServidor that getRegistroServidor hands out, so
		// changes made through that reference are what get saved.
		editor.putString("ConfiguracaoObj_token", this.registroServidor.getToken());

		editor.commit();
	}

	public RegistroServidor getRegistroServidor() {
		return registroServidor;
	}

	/**
	 * The registration with the server: the token the login answers, sent as user_id.
	 */
	public static class RegistroServidor
	{
		private String token;

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}
	}
}
