/*
 * Shows the entries of one area, PA or fila list, each entry with a position and a name. The list
 * is chosen by intent extras whose keys are defined in ListaPAActivity. onResume reads the list
 * and its type, sets the matching header and stores the list in one of three fields. atualizarTela
 * then picks the service for the first non-null field and sends the request. The three services
 * share one callback that tells the responses apart by class, fills the list through
 * DetalhesFilaAdapter and swaps in an empty message when there are no entries.
 */
package br.com.melsalor.taxi.taximachine.taxista.pa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.com.melsalor.taxi.taximachine.R;
import br.com.melsalor.taxi.taximachine.ServicesControllerActivity;
import br.com.melsalor.taxi.taximachine.obj.GCM.IChatReceiver;
import br.com.melsalor.taxi.taximachine.obj.enumerator.StatusMainButtonEnum;
import br.com.melsalor.taxi.taximachine.obj.json.ListaFilaAreaObj;
import br.com.melsalor.taxi.taximachine.obj.json.ListaFilaFilaAreaObj;
import br.com.melsalor.taxi.taximachine.obj.json.ListaFilaPAObj;
import br.com.melsalor.taxi.taximachine.obj.json.ListaFilasObj;
import br.com.melsalor.taxi.taximachine.obj.telas.CorridasDisponiveisTaxiObj;
import br.com.melsalor.taxi.taximachine.servico.CorridasDisponiveisService;
import br.com.melsalor.taxi.taximachine.servico.FilaAreaService;
import br.com.melsalor.taxi.taximachine.servico.FilaFilaTaxistaService;
import br.com.melsalor.taxi.taximachine.servico.FilaPAService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;
import br.com.melsalor.taxi.taximachine.taxista.CorridasActivity;
import br.com.melsalor.taxi.taximachine.util.ManagerUtil;
import br.com.melsalor.taxi.taximachine.util.Util;

import java.io.Serializable;

public class DetalheFilaActivity extends ServicesControllerActivity implements IChatReceiver {

	private TextView txtMensagem;
	private TextView txtCabecalho;
	private Button backButton;
	private ListView lista;
	
	/**
	 * A single onResume sets at most one of these, but they are never cleared. atualizarTela
	 * checks area first, then PA, then fila.
	 */
	private ListaFilasObj.FilaJson areaObj;
	private ListaFilasObj.FilaJson filaObj;
	private ListaFilasObj.FilaJson paObj;
	/**
	 * Created once on the first refresh and handed to whichever of the three services is built.
	 */
	private ICallback serviceCallback;
	private FilaAreaService areaService;
	private FilaPAService paService;
	private FilaFilaTaxistaService filaService;
	private DetalhesFilaAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
    }
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.detalhes_fila);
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
				// Back only finishes, returning to whichever screen started this one.
				finish();
			}
		});
		
		findViewById(R.id.btnHeaderDireito).setVisibility(View.GONE);
		
		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText(R.string.fila);
		
		txtCabecalho = (TextView) findViewById(R.id.txtFila);
		
		txtMensagem = (TextView) findViewById(R.id.txtMensagem);
		txtMensagem.setText(R.string.nenhumveiculo);
		txtMensagem.setVisibility(View.GONE);
		
		lista = (ListView) findViewById(R.id.listaDetalhes);
	}

	@Override
	protected void doMainButtonPressed () {
		try {
			CorridasDisponiveisTaxiObj c = CorridasDisponiveisTaxiObj.getInstance();
			c.setCorridasJson(CorridasDisponiveisService.getCorridaDisponivelPopupTaxista().getResponse().getDisponiveis());
		} catch (Exception e) {}

		Intent it = new Intent(this, CorridasActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
	}

	@Override
    public void onResume() {
    	super.onResume();

			Intent it = getIntent();

			ListaFilasObj.FilaJson fila = (ListaFilasObj.FilaJson) it.getSerializableExtra(ListaPAActivity.INTENT_FILA_OBJ);
			String tipo_fila = it.getStringExtra(ListaPAActivity.INTENT_TIPO_FILA);

			// Without a list in the extras, or when logged out, the screen closes. A type matching
			// none of the three constants leaves the header and the fields as they were, so a
			// first resume sends no request.
			if (!loggedOut && fila != null) {
				ManagerUtil.cancelMessageNotification(this);

				if (ListaPAActivity.TIPO_FILA_AREA.equals(tipo_fila)) {
					// Each header string is a format pattern whose placeholder receives the list's
					// name.
					txtCabecalho.setText(String.format(getResources().getString(R.string.area), fila.getNome()));
					areaObj = fila;
				} else if (ListaPAActivity.TIPO_FILA_PA.equals(tipo_fila)) {
					txtCabecalho.setText(String.format(getResources().getString(R.string.pa), fila.getNome()));
					paObj = fila;
				} else if (ListaPAActivity.TIPO_FILA_FILA.equals(tipo_fila)) {
					txtCabecalho.setText(String.format(getResources().getString(R.string.fila_nome), fila.getNome()));
					filaObj = fila;
				}
				atualizarTela();
			} else {
				finish();
			}
    }

	@Override
	public void onPause() {
		super.onPause();
		
		if (mc != null) {
			mc.removeClientReceiver(this);
		}
		
		// Each service exists only once its list type has been loaded, so each one is
		// null-checked.
		if (areaService != null) {
			areaService.hideProgress();
		}
		if (paService != null) {
			paService.hideProgress();
		}
		if (filaService != null) {
			filaService.hideProgress();
		}
	}
	
	private void atualizarTela () {
		if (serviceCallback == null) {
			serviceCallback = new ICallback() {
				@Override
				public void callback(final String msgErro, final Serializable resposta) {
					handler.post(new Runnable() {
						public void run() {
							boolean erro = true;
							if (resposta != null) {
								// The response class shows which service answered. The three
								// branches do the same work with different element types, because
								// DetalhesFilaAdapter has one constructor per type.
								if (resposta instanceof ListaFilaPAObj) {
									ListaFilaPAObj obj = (ListaFilaPAObj) resposta;
									if (obj.isSuccess()) {
										erro = false;
										adapter = new DetalhesFilaAdapter(DetalheFilaActivity.this, obj.getResponse());
										lista.setAdapter(adapter);
										adapter.notifyDataSetChanged();
										// A null response array counts as zero entries. The
										// adapter then holds only null arrays and reports no rows.
										// With 0, the message shows and the list hides; with 3,
										// the reverse.
										refreshScreen(obj.getResponse() != null ? obj.getResponse().length : 0);
									}
								} else if (resposta instanceof ListaFilaAreaObj) {
									ListaFilaAreaObj obj = (ListaFilaAreaObj) resposta;
									if (obj.isSuccess()) {
										erro = false;
										adapter = new DetalhesFilaAdapter(DetalheFilaActivity.this, obj.getResponse());
										lista.setAdapter(adapter);
										adapter.notifyDataSetChanged();
										refreshScreen(obj.getResponse() != null ? obj.getResponse().length : 0);
									}
								} else if (resposta instanceof ListaFilaFilaAreaObj) {
									ListaFilaFilaAreaObj obj = (ListaFilaFilaAreaObj) resposta;
									if (obj.isSuccess()) {
										erro = false;
										adapter = new DetalhesFilaAdapter(DetalheFilaActivity.this, obj.getResponse());
										lista.setAdapter(adapter);
										adapter.notifyDataSetChanged();
										refreshScreen(obj.getResponse() != null ? obj.getResponse().length : 0);
									}
								}
								// Reached only for a non-null response. The warning shows when no
								// branch succeeded and the service supplied a message.
								if (erro && !Util.ehVazio(msgErro)) {
									Util.showMessageAviso(DetalheFilaActivity.this, msgErro);
								}
							}
						}
					});
				}
			};
		}
		// Services are created lazily, one per list type, and reused on later resumes with the
		// shared callback.
		if (areaObj != null) {
			if (areaService == null) {
				areaService = new FilaAreaService(this, serviceCallback);
			}
			ListaFilaAreaObj obj = new ListaFilaAreaObj();
			obj.setArea_id(areaObj.getId());
			areaService.enviar(obj);
		} else if (paObj != null) {
			if (paService == null) {
				paService = new FilaPAService(this, serviceCallback);
			}
			ListaFilaPAObj obj = new ListaFilaPAObj();
			obj.setPonto_apoio_id(paObj.getId());
			paService.enviar(obj);
		} else if (filaObj != null) {
			if (filaService == null) {
				filaService = new FilaFilaTaxistaService(this, serviceCallback);
			}
			ListaFilaFilaAreaObj obj = new ListaFilaFilaAreaObj();
			obj.setFila_fila_taxista_id(filaObj.getId());
			filaService.enviar(obj);
		}
	}
	
	/**
	 * Toggles between the empty message and the list so exactly one of them is visible.
	 */
	private void refreshScreen(int size) {
		txtMensagem.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
		lista.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public boolean notificationCallback(Object payload) {
		// Does no work and returns false for every payload.
		return false;
	}
}
