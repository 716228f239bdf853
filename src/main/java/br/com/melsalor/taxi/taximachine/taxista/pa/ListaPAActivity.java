/*
 * Shows the entries of a response's getAreas, getPontos and getFilas arrays as groups of an
 * expandable list, and opens a detail screen for the chosen entry. onResume calls atualizarTela.
 * That method fetches the data through a ListaFilasService when listaFilaObj is empty, and
 * otherwise only redraws the list. The service callback stores a successful response in
 * listaFilaObj and calls refreshListaView, which must build the group titles with montarHeader
 * before montarDados, since montarDados looks up titles in the listDataHeader that montarHeader
 * fills. onPause clears listaFilaObj, so each return to the screen fetches fresh data.
 */
package br.com.melsalor.taxi.taximachine.taxista.pa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import br.com.melsalor.taxi.taximachine.R;
import br.com.melsalor.taxi.taximachine.ServicesControllerActivity;
import br.com.melsalor.taxi.taximachine.obj.GCM.IChatReceiver;
import br.com.melsalor.taxi.taximachine.obj.enumerator.StatusMainButtonEnum;
import br.com.melsalor.taxi.taximachine.obj.json.ListaFilasObj;
import br.com.melsalor.taxi.taximachine.obj.telas.CorridasDisponiveisTaxiObj;
import br.com.melsalor.taxi.taximachine.servico.CorridasDisponiveisService;
import br.com.melsalor.taxi.taximachine.servico.ListaFilasService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;
import br.com.melsalor.taxi.taximachine.taxista.CorridasActivity;
import br.com.melsalor.taxi.taximachine.util.ManagerUtil;
import br.com.melsalor.taxi.taximachine.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListaPAActivity extends ServicesControllerActivity implements IChatReceiver {

    /**
     * Extra keys under which carregaDetalheFilaActivity passes the chosen entry and its type to
     * DetalheFilaActivity.
     */
    public static String INTENT_FILA_OBJ 	= "INTENT_DETALHE_FILA_ACTIVITY_FILA_OBJ";
    public static String INTENT_TIPO_FILA 	= "INTENT_DETALHE_FILA_ACTIVITY_TIPO_FILA";

	/**
	 * Type values sent under INTENT_TIPO_FILA, naming which of the three response arrays the entry
	 * came from.
	 */
	public static String TIPO_FILA_AREA = "AREA";
	public static String TIPO_FILA_PA = "PA";
	public static String TIPO_FILA_FILA = "FILA";

	/**
	 * Last successful response. It is null until a fetch succeeds and again after onPause, which
	 * is what makes atualizarTela send a request instead of only redrawing.
	 */
	ListaFilasObj listaFilaObj;
	private ListaFilasService listaPAService;
    private ExpandableListView.OnChildClickListener itemListClick;

    private Button backButton;
    private TextView txtMensagem;
    private ExpandableListView lista;
    private ListaPAAdapter adapter;
    /**
     * Map from group title to entries, plus the ordered titles; both are rebuilt on each
     * refreshListaView and read by the click listener to find the clicked entry.
     */
    private HashMap<String, List<ListaFilasObj.FilaJson>> listDataChild;
    private List<String> listDataHeader;


    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.lista_pa);
    }

    protected void inicializarView(){
		super.inicializarView();

		setMainButton(StatusMainButtonEnum.CORRIDA);

        backButton = (Button)findViewById(R.id.btnBackHeader);
        backButton.setVisibility(View.VISIBLE);
        backButton.setText(R.string.voltar);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }}
        );

        findViewById(R.id.btnHeaderDireito).setVisibility(View.GONE);

        ((TextView)findViewById(R.id.txtHeader)).setText(R.string.listaPA);

		txtMensagem = (TextView)findViewById(R.id.txtMensagem);
        txtMensagem.setText(R.string.nenhumaPA);
        txtMensagem.setVisibility(View.GONE);

        itemListClick = new ExpandableListView.OnChildClickListener(){
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // montarDados copies references, so the clicked entry is the very object held in
                // one of the response arrays, and identity (==) finds which array it came from and
                // so its type. Every path returns false, leaving the click unconsumed.
                final ListaFilasObj.FilaJson c = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
				if(listaFilaObj!=null){
					for(ListaFilasObj.FilaJson fj: listaFilaObj.getResponse().getAreas()){
						if(c == fj){
							carregaDetalheFilaActivity(c, TIPO_FILA_AREA);
							return false;
						}
					}

					for(ListaFilasObj.FilaJson fj: listaFilaObj.getResponse().getPontos()){
						if(c == fj){
							carregaDetalheFilaActivity(c, TIPO_FILA_PA);
							return false;
						}
					}

					for(ListaFilasObj.FilaJson fj: listaFilaObj.getResponse().getFilas()){
						if(c == fj){
							carregaDetalheFilaActivity(c, TIPO_FILA_FILA);
							return false;
						}
					}
				}
                return false;
            }
        };

        lista=(ExpandableListView)findViewById(R.id.listaPA);
        lista.setOnChildClickListener(itemListClick);
	}

	@Override
	protected void doMainButtonPressed() {
	    // Refreshes the shared CorridasDisponiveisTaxiObj with the available rides from
	    // CorridasDisponiveisService; any exception there is swallowed, so the navigation below
	    // always runs.
	    CorridasDisponiveisTaxiObj c;
	    try{
	        c = CorridasDisponiveisTaxiObj.getInstance();
	        c.setCorridasJson(CorridasDisponiveisService.getCorridaDisponivelPopupTaxista().getResponse().getDisponiveis());
	    }catch (Exception e){

	    }
		Intent it = new Intent(ListaPAActivity.this, CorridasActivity.class);
		// With CLEAR_TOP, if CorridasActivity is already in the task, the activities above it are
		// closed instead of a new copy being stacked on top.
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
	}

    public void onResume(){
        super.onResume();

        // When loggedOut is set, the screen closes instead of loading data.
        if (loggedOut) {
			finish();
        } else {
            ManagerUtil.cancelMessageNotification(this);

            atualizarTela();
        }
    }
    public void onPause(){
        super.onPause();

		// Dropping the cached response forces a fresh request on the next onResume.
		listaFilaObj = null;

		if (mc != null) {
			mc.removeClientReceiver(this);
        }

		if (listaPAService != null ){
			// Hides the progress indicator of a pending request so it does not stay up while the
			// screen is paused.
			listaPAService.hideProgress();
		}

    }

    private void atualizarTela(){
    	// The service and its callback are created on the first resume and reused on later ones.
    	if (listaPAService == null) {
    			listaPAService = new ListaFilasService(this, new ICallback() {
                @Override
                    public void callback(final String msgErro, final Serializable resposta) {
                        // The result handling is posted to handler, so the list and the message
                        // dialog are touched from that handler's thread rather than from the
                        // thread that ran the callback.
                        handler.post(new Runnable() {
                        @Override
                        public void run() {
							boolean erro = true;
							if (resposta != null) {
                                ListaFilasObj obj = (ListaFilasObj) resposta;
								if (obj.isSuccess()) {

									listaFilaObj = obj;

									Intent myIntent = getIntent();
									// The "nomeAreaPA" extra asks to open an entry by name. It is
									// removed and the intent stored back so that later refreshes
									// do not open the detail again. Each array is searched on its
									// own, so a name found in two arrays opens two detail screens.
									if(myIntent.hasExtra("nomeAreaPA")){
										String nome = myIntent.getStringExtra("nomeAreaPA");
										myIntent.removeExtra("nomeAreaPA");
										setIntent(myIntent);

										ListaFilasObj.FilasObj response = obj.getResponse();
										if (response.getAreas() != null && response.getAreas().length > 0) {
											for (ListaFilasObj.FilaJson a : response.getAreas()) {
												if (a.getNome().equals(nome)) {
													carregaDetalheFilaActivity(a, TIPO_FILA_AREA);
													break;
												}
											}
										}
										if (response.getPontos() != null && response.getPontos().length > 0) {
											for (ListaFilasObj.FilaJson pa : response.getPontos()) {
												if (pa.getNome().equals(nome)) {
													carregaDetalheFilaActivity(pa, TIPO_FILA_PA);
													break;
												}
											}
										}
										if (response.getFilas() != null && response.getFilas().length > 0) {
											for (ListaFilasObj.FilaJson fa : response.getFilas()) {
												if (fa.getNome().equals(nome)) {
													carregaDetalheFilaActivity(fa, TIPO_FILA_FILA);
													break;
												}
											}
										}
									}

									// Only a response with isSuccess clears erro; a null or
									// unsuccessful response shows msgErro if it is not empty.
									erro = false;

									if (lista != null) {
										refreshListaView();
                                    }
                                }
                            }

							if (erro && !Util.ehVazio(msgErro)) {
								Util.showMessageAviso(ListaPAActivity.this, msgErro);
                            }

                        }
                    });
                }
				});
        }

        if (listaFilaObj == null) {
			ListaFilasObj obj = new ListaFilasObj();
			listaPAService.enviar(obj);
        } else {
			refreshListaView();
        }
    }

    @Override
    public boolean notificationCallback(Object payload) {
        return false;
    }

	/**
	 * Used both by list clicks and by the nomeAreaPA lookup; the entry and its type go under
	 * INTENT_FILA_OBJ and INTENT_TIPO_FILA.
	 */
	public void carregaDetalheFilaActivity(ListaFilasObj.FilaJson c, String tipo){
		Intent it = new Intent(ListaPAActivity.this, DetalheFilaActivity.class);
		it.putExtra(INTENT_FILA_OBJ, c);
		it.putExtra(INTENT_TIPO_FILA, tipo);
		startActivity(it);
    }

    public void refreshListaView() {
        if(listaFilaObj != null){
			List<String> header = montarHeader(listaFilaObj.getResponse());
			// A new adapter is built on every refresh, which leaves all groups collapsed, so
			// abrirGrupos expands each one afterwards.
			adapter = new ListaPAAdapter(this, header, montarDados(listaFilaObj.getResponse()));
            lista.setAdapter(adapter);
            adapter.notifyDataSetChanged();
			abrirGrupos(header);
        }
    }

    private void abrirGrupos(List<String> headers){
		for (int i=0; i < headers.size(); i++) {
			lista.expandGroup(i);
		}
		// Scrolls back to the first row after the groups expand.
		lista.setSelection(0);
	}

	/**
	 * Titles are added in the fixed order areas, points, queues, and any null or empty array is
	 * skipped. For example, a response with only queues gives a one-item list, and group 0 is the
	 * queues.
	 */
	private List<String> montarHeader(ListaFilasObj.FilasObj response){
		listDataHeader = new ArrayList<String>();
		if (response.getAreas() != null && response.getAreas().length > 0) {
			listDataHeader.add(getResources().getString(R.string.areas));
		}
		if (response.getPontos() != null && response.getPontos().length > 0) {
			listDataHeader.add(getResources().getString(R.string.pontosapoio));
		}
		if (response.getFilas() != null && response.getFilas().length > 0) {
			listDataHeader.add(getResources().getString(R.string.filas));
		}
		return listDataHeader;
	}

	/**
	 * Copies each array into a list keyed by its group title. Areas use index 0 because
	 * montarHeader puts the areas title first whenever areas is non-empty; the other two find
	 * their title with indexOf. This needs listDataHeader to be already built from the same
	 * response.
	 */
	private HashMap<String, List<ListaFilasObj.FilaJson>> montarDados(ListaFilasObj.FilasObj response){
		listDataChild = new HashMap<String, List<ListaFilasObj.FilaJson>>();

			List<ListaFilasObj.FilaJson> areas = new ArrayList<ListaFilasObj.FilaJson>();
			for (ListaFilasObj.FilaJson aj : response.getAreas()) {
				areas.add(aj);
			}
			if (areas.size() > 0) {
				listDataChild.put(listDataHeader.get(0), areas);
			}

			List<ListaFilasObj.FilaJson> pas = new ArrayList<ListaFilasObj.FilaJson>();
			for (ListaFilasObj.FilaJson pa : response.getPontos()) {
				pas.add(pa);
			}
			if (pas.size() > 0) {
				listDataChild.put(listDataHeader.get(listDataHeader.indexOf(getResources().getString(R.string.pontosapoio))), pas);
			}

			List<ListaFilasObj.FilaJson> filas = new ArrayList<ListaFilasObj.FilaJson>();
			for(ListaFilasObj.FilaJson fl : response.getFilas()) {
				filas.add(fl);
			}

			if (filas.size() > 0) {
				listDataChild.put(listDataHeader.get(listDataHeader.indexOf(getResources().getString(R.string.filas))), filas);
			}

		return listDataChild;
	}
}
