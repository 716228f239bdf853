/*
 * Shows the driver's chat conversations and opens the one tapped in MensagensActivity. Each
 * onResume clears the message notification, reads whether the screen was opened from a chat push,
 * registers this activity with mc as a chat receiver and reloads the list; onPause removes the
 * registration and hides the service's progress. While registered, a push carrying a message
 * triggers another reload. The list comes from ListaConversasService through a callback that
 * builds a new ConversasAdapter for each successful response.
 */
package br.com.melsalor.taxi.taximachine.taxista.msgs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.com.melsalor.taxi.taximachine.R;
import br.com.melsalor.taxi.taximachine.ServicesControllerActivity;
import br.com.melsalor.taxi.taximachine.obj.GCM.IChatReceiver;
import br.com.melsalor.taxi.taximachine.obj.GCM.PushPayloadObj;
import br.com.melsalor.taxi.taximachine.obj.enumerator.StatusMainButtonEnum;
import br.com.melsalor.taxi.taximachine.obj.json.Conversa;
import br.com.melsalor.taxi.taximachine.obj.json.ListaConversasObj;
import br.com.melsalor.taxi.taximachine.obj.telas.CorridasDisponiveisTaxiObj;
import br.com.melsalor.taxi.taximachine.servico.CorridasDisponiveisService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;
import br.com.melsalor.taxi.taximachine.servico.mensageria.ListaConversasService;
import br.com.melsalor.taxi.taximachine.taxista.ConfiguracaoTaxistaActivity;
import br.com.melsalor.taxi.taximachine.taxista.CorridasActivity;
import br.com.melsalor.taxi.taximachine.util.ManagerUtil;
import br.com.melsalor.taxi.taximachine.util.Util;

import java.io.Serializable;

public class ConversasActivity extends ServicesControllerActivity implements IChatReceiver {

	private       TextView txtMensagem;
	private Button backButton;
	private ListView listaConversas;
	private AdapterView.OnItemClickListener itemListClick;
	private ConversasAdapter adapterConversas;
	private ListaConversasService listaConversasService;
	/**
	 * Set on every resume from the intent extra. When true, the back button is hidden and the
	 * value is forwarded to CorridasActivity by the main button.
	 */
	private boolean provenientePush = false;
	private boolean tocarSom = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    }
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.conversas_taxista);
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
				// Back opens ConfiguracaoTaxistaActivity with CLEAR_TOP, which removes the
				// activities above an existing instance of it. This screen then finishes so it is
				// not left on the stack.
				Intent it = new Intent(ConversasActivity.this, ConfiguracaoTaxistaActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);

				finish();
			}
		});
		
		findViewById(R.id.btnHeaderDireito).setVisibility(View.GONE);
		
		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText(R.string.conversas);
		
		txtMensagem = (TextView) findViewById(R.id.txtMensagem);
		txtMensagem.setText(R.string.nenhumamensagem);
		txtMensagem.setVisibility(View.GONE);
		
		itemListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// Positions that yield no item are ignored. Otherwise the Conversa from the
				// adapter is passed whole as an extra under this key.
				if (adapter.getItemAtPosition(position) != null) {
					Conversa c = (Conversa) adapter.getItemAtPosition(position);
					
					Intent it = new Intent(ConversasActivity.this, MensagensActivity.class);
					it.putExtra("br.com.melsalor.taximachine", c);
					startActivity(it);
				}
			}
		};
		
		listaConversas = (ListView) findViewById(R.id.listaConversas);
		listaConversas.setOnItemClickListener(itemListClick);
		listaConversas.setOnTouchListener(ManagerUtil.touchListenerSoundButton);
	}

	@Override
	protected void doMainButtonPressed () {
		// Before leaving, the available rides from the last popup response are copied into the
		// CorridasDisponiveisTaxiObj singleton. Any exception in that chain is swallowed, so
		// navigation to CorridasActivity happens either way.
		try {
			CorridasDisponiveisTaxiObj c = CorridasDisponiveisTaxiObj.getInstance();
			c.setCorridasJson(CorridasDisponiveisService.getCorridaDisponivelPopupTaxista().getResponse().getDisponiveis());
		} catch (Exception e) {}

		Intent it = new Intent(this, CorridasActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Tells CorridasActivity whether this screen was reached from a chat push.
		it.putExtra ("br.com.melsalor.taximachine.message_chat_push", provenientePush);

		startActivity(it);
	}

    @Override
    public void onResume() {
        super.onResume();

        // loggedOut is inherited state; a logged-out session closes the screen instead of loading
        // data.
        if (loggedOut) {
            finish();
        } else {
            ManagerUtil.cancelMessageNotification(this);

            // Read on each resume rather than once in onCreate, so it always follows the intent
            // getIntent currently returns.
            provenientePush = getIntent().getBooleanExtra("br.com.melsalor.taximachine.message_chat_push", false);
            if (provenientePush) {
                backButton.setVisibility(View.GONE);
            }

            // Registering here and removing in onPause limits push-driven refreshes to the time
            // the screen is visible. With mc null, the list refreshes only on resume.
            if (mc != null) {
                mc.addClientReceiver(this);
            }
            // false means the progress indicator is shown and no sound plays.
            atualizarTela(false);
        }
    }
    
    @Override
	public void onPause() {
		super.onPause();
		
		if (mc != null) {
			mc.removeClientReceiver(this);
		}

        // Null when onResume finished the activity for a logged-out session before any refresh
        // created the service.
        if (listaConversasService != null) {
            listaConversasService.hideProgress();
        }
	}
    
    /**
     * The service and its callback are built once and reused on every refresh, so the callback
     * reads tocarSom of the latest call. The callback posts to the handler so the list is touched
     * on the UI thread. With novaMensagem true there is no progress indicator and a sound plays on
     * success.
     */
    private void atualizarTela (final boolean novaMensagem) {
    	
		if (listaConversasService == null) {
			listaConversasService = new ListaConversasService(this, new ICallback() {
				@Override
				public void callback(final String msgErro, final Serializable resposta) {
					handler.post(new Runnable() {
						public void run() {
							boolean erro = true;
							// A null response or isSuccess false leaves erro true. The warning
							// then appears only if the service also supplied a non-empty message.
							if (resposta != null) {
								ListaConversasObj obj = (ListaConversasObj) resposta;
								if (obj.isSuccess()) {
									erro = false;
									// Each success replaces the adapter with a new one rather than
									// updating the old one in place.
									adapterConversas = new ConversasAdapter(ConversasActivity.this, obj.getResponse());
									listaConversas.setAdapter(adapterConversas);
									adapterConversas.notifyDataSetChanged();

									if (tocarSom) ManagerUtil.blimblom();
								}
							}
							if (erro && !Util.ehVazio(msgErro)) {
								Util.showMessageAviso(ConversasActivity.this, msgErro);
							}
						}
					});
				}
			});
		}
		
		// The request carries only the driver id taken from taxiObj.
		ListaConversasObj obj = new ListaConversasObj();
		obj.setTaxista_id(taxiObj.getTaxistaID());
		
		tocarSom = novaMensagem;
		listaConversasService.setShowProgress(!novaMensagem);

		listaConversasService.enviar(obj);
    }

	@Override
	public boolean notificationCallback(Object payload) {
		// Only a PushPayloadObj whose message JSON is present causes a refresh, posted to the
		// handler rather than run in place. Every payload, ignored or not, returns true.
		if (payload instanceof PushPayloadObj) {
			PushPayloadObj obj = (PushPayloadObj) payload;
			if (obj.getMensagemWAJson() != null) {
				handler.post(new Runnable() {
					public void run() {
						atualizarTela(true);
					}
				});
			}
		}
		return true;
	}
}
