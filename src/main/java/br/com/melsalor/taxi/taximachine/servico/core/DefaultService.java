/*
 * Subclasses only name an endpoint and an answer class, and enviar does the rest. It serializes
 * the request on the calling thread, may show a progress dialog, and runs the blocking POST with
 * retries on a new thread. It then posts the outcome through a main-looper Handler, which closes
 * the dialog before calling back.
 */
package br.com.melsalor.taxi.taximachine.servico.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.melsalor.taxi.taximachine.R;
import br.com.melsalor.taxi.taximachine.obj.DefaultObj;
import br.com.melsalor.taxi.taximachine.util.Util;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base of the backend services. enviar POSTs the request as JSON to Util.getURL + getUrlServico()
 * on a background thread, retrying up to Util.getMaxCommRetries times on I/O failure. The answer
 * {"success", "errors", "response"} is read into getClasseResposta() and handed to the callback
 * on the main thread: (null, obj) on success, (errors, obj) when refused and
 * (communication error, null) when the server could not be reached.
 */
public abstract class DefaultService {

	protected Context context;
	protected ICallback callback;
	/**
	 * Read when enviar runs, so set it before the call; a context that is not an Activity never
	 * gets a dialog.
	 */
	private boolean showProgress = true;
	private ProgressDialog progress;
	/**
	 * Main-looper handler, so the callback runs on the UI thread whatever thread called enviar.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public DefaultService(Context ctx, ICallback callback) {
		this.context = ctx;
		this.callback = callback;
	}

	/**
	 * Endpoint of the service, relative to the backend URL.
	 */
	protected abstract String getUrlServico();

	/**
	 * Class the answer is read into.
	 */
	protected abstract Class<? extends DefaultObj> getClasseResposta();

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	public void hideProgress() {
		if (progress != null) {
			try {
				// Any exception from dismiss is ignored so the callback still runs; the field is
				// cleared either way.
				progress.dismiss();
			} catch (Exception e) {
			}
			progress = null;
		}
	}

	public void enviar(Object obj) {
		final String json = new Gson().toJson(obj);
		if (showProgress && context instanceof Activity) {
			progress = ProgressDialog.show(context, "", context.getString(R.string.aguarde), true);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String erro = null;
				Throwable falha = null;
				DefaultObj lido = null;
				try {
					// Any exception while posting, parsing or building the error text lands in the
					// catch and becomes the communication error message.
					lido = new Gson().fromJson(post(json), getClasseResposta());
					if (!lido.isSuccess()) {
						erro = Util.getCommMsgErro(lido.getErrors());
					}
				} catch (Exception e) {
					falha = e;
					erro = context.getString(R.string.erro_comunicacao);
				}
				final DefaultObj resposta = lido;
				final String msgErro = erro;
				final Throwable incompleto = falha;
				handler.post(new Runnable() {
					@Override
					public void run() {
						hideProgress();
						// onIncompletePost runs before callback, so such a callback sees the
						// exception first and then the regular call.
						if (incompleto != null && callback instanceof ICallbackIncompletePost) {
							((ICallbackIncompletePost) callback).onIncompletePost(incompleto);
						}
						if (callback != null) {
							callback.callback(msgErro, resposta);
						}
					}
				});
			}
		}).start();
	}

	private String post(String json) throws IOException {
		IOException ultimo = null;
		// Makes at least one attempt even for a setting of 0 or less, which also means ultimo is
		// set whenever the loop ends. A setting of 3 makes three attempts and throws the third
		// IOException.
		int tentativas = Math.max(1, Util.getMaxCommRetries(context));
		for (int i = 0; i < tentativas; i++) {
			try {
				HttpURLConnection con = (HttpURLConnection) new URL(Util.getURL(context) + getUrlServico()).openConnection();
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setConnectTimeout(15000);
				con.setReadTimeout(30000);
				con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = con.getOutputStream();
				out.write(json.getBytes("UTF-8"));
				out.close();
				// getInputStream throws for an HTTP error status, so that counts as a failed
				// attempt and is retried.
				InputStream in = con.getInputStream();
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] bytes = new byte[4096];
				int lidos;
				while ((lidos = in.read(bytes)) != -1) {
					buffer.write(bytes, 0, lidos);
				}
				in.close();
				// Decoded only after all bytes are in, so a multi-byte character split across
				// 4096-byte reads stays intact.
				return buffer.toString("UTF-8");
			} catch (IOException e) {
				ultimo = e;
			}
		}
		throw ultimo;
	}
}
