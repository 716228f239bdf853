/*
 * Carries the driver's login and password to the server and the answer it returns. The caller sets
 * login and senha before sending, and afterwards reads getResponse for the driver id and token.
 * The request fields have setters only and the answer has getters only, so each side is either
 * written or read, never both.
 */
package br.com.melsalor.taxi.taximachine.obj.json;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Request and answer of the driver's login.
 */
public class LoginTaxistaObj extends DefaultObj {

	private static final long serialVersionUID = 1L;

	private String login;
	private String senha;
	private LoginJson response;

	public void setLogin(String login) {
		this.login = login;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public LoginJson getResponse() {
		return response;
	}

	/**
	 * The logged driver: his id and the token the app sends as user_id.
	 */
	public static class LoginJson implements Serializable {

		private static final long serialVersionUID = 1L;

		private String taxista_id;
		private String token;

		public String getTaxista_id() {
			return taxista_id;
		}

		public String getToken() {
			return token;
		}
	}
}
