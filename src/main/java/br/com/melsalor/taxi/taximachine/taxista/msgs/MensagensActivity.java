/*
 * Chat view of one conversation. onResume reads the Conversa extra, closing the screen if it is
 * missing or the driver is logged out. It then hides the back button when the screen was opened
 * from a push, registers with mc, and loads the messages. The messages come through a
 * ListaMensagensService that is created once and reused; onPause unregisters and hides that
 * service's progress. Every answer replaces the adapter with the full list and scrolls to the
 * newest message. A chat push for the same conversation id starts a quiet reload.
 */
package br.com.melsalor.taxi.taximachine.taxista.msgs;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.melsalor.taxi.taximachine.R;
import br.com.melsalor.taxi.taximachine.ServicesControllerActivity;
import br.com.melsalor.taxi.taximachine.obj.GCM.IChatReceiver;
import br.com.melsalor.taxi.taximachine.obj.GCM.PushPayloadObj;
import br.com.melsalor.taxi.taximachine.obj.enumerator.StatusMainButtonEnum;
import br.com.melsalor.taxi.taximachine.obj.json.Conversa;
import br.com.melsalor.taxi.taximachine.obj.json.ListaMensagensObj;
import br.com.melsalor.taxi.taximachine.obj.json.MensagemJson;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;
import br.com.melsalor.taxi.taximachine.servico.mensageria.ListaMensagensService;
import br.com.melsalor.taxi.taximachine.util.ManagerUtil;
import br.com.melsalor.taxi.taximachine.util.Util;

import java.io.Serializable;

/**
 * Lists the messages of the Conversa given in the extra Util.INTENT_PARAM, author and text each,
 * the driver's own ones apart. While resumed it is a chat receiver, so a chat push for this
 * conversation reloads the list. There is no sending.
 */
public class MensagensActivity extends ServicesControllerActivity implements IChatReceiver {

	/**
	 * Read again from the intent on every onResume; notificationCallback compares pushes against
	 * its id.
	 */
	private Conversa conversa;
	private TextView txtMensagem;
	private Button backButton;
	private ListView listaMensagens;
	private ListaMensagensService listaMensagensService;
	private boolean provenientePush = false;
	/**
	 * Shared between atualizarTela and the callback; the callback reads it when an answer arrives.
	 */
	private boolean tocarSom = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.mensagens);
	}

	@Override
	protected void inicializarView() {
		super.inicializarView();

		setMainButton(StatusMainButtonEnum.CORRIDA);

		backButton = (Button) findViewById(R.id.btnBackHeader);
		backButton.setVisibility(View.VISIBLE);
		backButton.setText(R.string.voltar);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.btnHeaderDireito).setVisibility(View.GONE);

		txtMensagem = (TextView) findViewById(R.id.txtMensagem);
		txtMensagem.setText(R.string.nenhumamensagem);
		// Stays hidden until a successful load returns zero messages.
		txtMensagem.setVisibility(View.GONE);

		listaMensagens = (ListView) findViewById(R.id.listaMensagens);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Without this extra the screen cannot load anything, so the check below closes it.
		conversa = (Conversa) getIntent().getSerializableExtra(Util.INTENT_PARAM);

		if (loggedOut || conversa == null) {
			finish();
		} else {
			ManagerUtil.cancelMessageNotification(this);

			// Opened from a push there may be nothing behind: the main button is the way out.
			provenientePush = getIntent().getBooleanExtra(Util.INTENT_PUSH, false);
			if (provenientePush) {
				backButton.setVisibility(View.GONE);
			}

			TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
			// An empty subject falls back to the generic messages title.
			txtHeader.setText(Util.ehVazio(conversa.assunto) ? getString(R.string.mensagens) : conversa.assunto);

			// Paired with the removal in onPause, so chat pushes arrive only while the screen is
			// resumed.
			if (mc != null) {
				mc.addClientReceiver(this);
			}
			// The first load of each resume shows the progress indicator and plays no sound.
			atualizarTela(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mc != null) {
			mc.removeClientReceiver(this);
		}

		if (listaMensagensService != null) {
			listaMensagensService.hideProgress();
		}
	}

	/**
	 * Reloads the whole conversation (ultima "0"). With novaMensagem true there is no progress
	 * indicator and a sound plays on success (the callback, built once, reads tocarSom of the
	 * latest call).
	 */
	private void atualizarTela(final boolean novaMensagem) {
		// Created on the first load; later loads reuse the service and this one callback.
		if (listaMensagensService == null) {
			listaMensagensService = new ListaMensagensService(this, new ICallback() {
				@Override
				public void callback(final String msgErro, final Serializable resposta) {
					handler.post(new Runnable() {
						public void run() {
							ListaMensagensObj obj = (ListaMensagensObj) resposta;
							if (obj != null && obj.isSuccess()) {
								// A successful answer with a null body is treated as no messages
								// and shows the empty text.
								MensagemJson[] mensagens = obj.getResponse() != null ? obj.getResponse() : new MensagemJson[0];
								listaMensagens.setAdapter(new MensagensAdapter(MensagensActivity.this, mensagens));
								if (mensagens.length > 0) {
									// Scrolls to the newest message; with 5 messages the selection
									// is position 4.
									listaMensagens.setSelection(mensagens.length - 1);
								}
								txtMensagem.setVisibility(mensagens.length == 0 ? View.VISIBLE : View.GONE);

								if (tocarSom) ManagerUtil.blimblom();
							} else if (!Util.ehVazio(msgErro)) {
								Util.showMessageAviso(MensagensActivity.this, msgErro);
							}
						}
					});
				}
			});
		}

		ListaMensagensObj obj = new ListaMensagensObj();
		obj.setConversa_id(conversa.id);
		obj.setTaxista_id(taxiObj.getTaxistaID());
		obj.setUltima("0");

		// Set before enviar, so the answer to this request reads the value for this call.
		tocarSom = novaMensagem;
		listaMensagensService.setShowProgress(!novaMensagem);
		listaMensagensService.enviar(obj);
	}

	/**
	 * Only chat pushes of this conversation reload the list.
	 */
	@Override
	public boolean notificationCallback(Object payload) {
		// Payloads of other types, and pushes without a chat message, are ignored.
		if (payload instanceof PushPayloadObj) {
			final PushPayloadObj obj = (PushPayloadObj) payload;
			if (obj.getMensagemWAJson() != null) {
				handler.post(new Runnable() {
					public void run() {
						// The check runs later, on the handler, against the conversation open at
						// that time. A push for conversation "7" while "8" is open does nothing.
						if (conversa != null && conversa.id != null && conversa.id.equals(obj.getConversaId())) {
							atualizarTela(true);
						}
					}
				});
			}
		}
		// Returns true for every payload, whether or not it reloads anything.
		return true;
	}

	/**
	 * One row per message: author and text; the driver's own messages (eu) are aligned right on
	 * their own colour.
	 */
	private static class MensagensAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		/**
		 * Kept for the "eu" string and the two background colours.
		 */
		private Context context;
		private MensagemJson[] lista;

		MensagensAdapter(Context context, MensagemJson[] lista) {
			this.context = context;
			this.lista = lista;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return lista.length;
		}

		@Override
		public Object getItem(int position) {
			return lista[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row has its text, gravity and colour all set again, so nothing carries
			// over from the message it showed before.
			View layout = convertView != null ? convertView : mInflater.inflate(R.layout.mensagens_row, parent, false);

			MensagemJson m = lista[position];
			TextView txtAutor = (TextView) layout.findViewById(R.id.txtAutor);
			TextView txtTexto = (TextView) layout.findViewById(R.id.txtTexto);
			LinearLayout layMensagem = (LinearLayout) layout.findViewById(R.id.layMensagem);

			// The driver's own messages get the fixed "eu" label in place of the author field.
			txtAutor.setText(m.eu ? context.getString(R.string.eu) : Util.getSafeString(m.au));
			txtTexto.setText(Util.getSafeString(m.tx));

			// Both texts share one alignment: right for own messages, left for the rest.
			int gravidade = m.eu ? Gravity.RIGHT : Gravity.LEFT;
			txtAutor.setGravity(gravidade);
			txtTexto.setGravity(gravidade);
			layMensagem.setBackgroundColor(context.getResources().getColor(m.eu ? R.color.mensagem_eu : R.color.mensagem_outro));

			return layout;
		}
	}
}
