/*
 * Entry screen for the driver. When the stored session is already logged in, onCreate calls entrar
 * at once, and this screen closes. Otherwise the login field is set up for digits or an e-mail
 * address. The button then sends the login and the password through one LoginTaxistaService, which
 * is kept for later submits. Its callback runs on the handler and, on success, writes the session
 * before calling entrar, so everything entrar starts finds the stored state already written.
 */
package br.com.melsalor.taxi.taximachine.taxista;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.melsalor.taxi.taximachine.R;
import br.com.melsalor.taxi.taximachine.ServicesControllerActivity;
import br.com.melsalor.taxi.taximachine.obj.GCM.MessageController;
import br.com.melsalor.taxi.taximachine.obj.json.LoginTaxistaObj;
import br.com.melsalor.taxi.taximachine.obj.shared.ConfiguracaoObj;
import br.com.melsalor.taxi.taximachine.servico.LoginTaxistaService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;
import br.com.melsalor.taxi.taximachine.util.Util;
import br.com.melsalor.taxi.taximachine.util.location.LocationGooglePlayRetriever;

import java.io.Serializable;

/**
 * Launcher. A driver still logged in goes straight on to MainTaxistaActivity; otherwise the
 * login (CPF or e-mail, as Util.getLoginCPF says) and the password are sent to the server.
 */
public class LoginTaxistaActivity extends ServicesControllerActivity {

	private EditText edtLogin;
	private EditText edtSenha;
	/**
	 * Null until the first submit with both fields filled; after that it is reused, and onPause
	 * hides its progress.
	 */
	private LoginTaxistaService loginService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// entrar calls finish, so a driver who is still logged in never stays on this screen.
		if (taxiObj.getLogado()) {
			entrar();
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.login_taxista);
	}

	@Override
	protected void inicializarView() {
		super.inicializarView();

		findViewById(R.id.btnBackHeader).setVisibility(View.GONE);
		findViewById(R.id.btnHeaderDireito).setVisibility(View.GONE);
		((TextView) findViewById(R.id.txtHeader)).setText(R.string.app_name);

		edtLogin = (EditText) findViewById(R.id.edtLogin);
		// The hint and the keyboard follow the setting: numeric input for CPF, e-mail text
		// otherwise.
		if (Util.getLoginCPF(this)) {
			edtLogin.setHint(R.string.cpf);
			edtLogin.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else {
			edtLogin.setHint(R.string.email);
			edtLogin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}

		edtSenha = (EditText) findViewById(R.id.edtSenha);

		Button btnEntrar = (Button) findViewById(R.id.btnEntrar);
		btnEntrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logar();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();

		// Hides the request's progress when the screen leaves the foreground, if a request was
		// ever made.
		if (loginService != null) {
			loginService.hideProgress();
		}
	}

	/**
	 * Empty fields are answered without asking the server.
	 */
	private void logar() {
		// The login is trimmed but the password is not, so spaces inside or around the password
		// are sent as typed.
		String login = edtLogin.getText().toString().trim();
		String senha = edtSenha.getText().toString();

		if (Util.ehVazio(login) || Util.ehVazio(senha)) {
			Util.showMessageAviso(this, R.string.preencher_login);
			return;
		}

		// Built once, so the same callback answers every later submit.
		if (loginService == null) {
			loginService = new LoginTaxistaService(this, new ICallback() {
				@Override
				public void callback(final String msgErro, final Serializable resposta) {
					// The answer is handled through handler.post, so dialogs and starting the next
					// screen run on the handler's thread.
					handler.post(new Runnable() {
						public void run() {
							LoginTaxistaObj obj = (LoginTaxistaObj) resposta;
							// Success needs both the flag and a response body. Failing that, the
							// server's error text is shown if there is one, and the generic
							// refusal otherwise.
							if (obj != null && obj.isSuccess() && obj.getResponse() != null) {
								// The session is saved first, so entrar starts the services with
								// the driver already stored as logged in.
								salvarSessao(obj.getResponse());
								entrar();
							} else if (!Util.ehVazio(msgErro)) {
								Util.showMessageAviso(LoginTaxistaActivity.this, msgErro);
							} else {
								Util.showMessageAviso(LoginTaxistaActivity.this, R.string.login_recusado);
							}
						}
					});
				}
			});
		}

		// A new request object is built for each submit.
		LoginTaxistaObj obj = new LoginTaxistaObj();
		obj.setLogin(login);
		obj.setSenha(senha);
		loginService.enviar(obj);
	}

	/**
	 * The driver starts logged in and free; the token is what the code later sends as user_id.
	 */
	private void salvarSessao(LoginTaxistaObj.LoginJson login) {
		// The driver object is saved before the token, and each store is written with its own
		// salvar call.
		taxiObj.setLogado(true);
		taxiObj.setTaxistaID(login.getTaxista_id());
		taxiObj.setLivre(true);
		taxiObj.salvar(this);

		// The configuration is loaded fresh and only the token is changed, so its other settings
		// are saved back as loaded.
		ConfiguracaoObj config = ConfiguracaoObj.carregar(this);
		config.getRegistroServidor().setToken(login.getToken());
		config.salvar(this);
	}

	/**
	 * Starts polling and location, then opens the main screen in place of this one.
	 */
	private void entrar() {
		// The message services and location retrieval start before the main screen opens.
		MessageController.getInstance(this).iniciarServicos();
		LocationGooglePlayRetriever.getInstance(this).startRetrieval();

		startActivity(new Intent(this, MainTaxistaActivity.class));
		// Closing this screen keeps the back button from returning to the login.
		finish();
	}
}
