/*
 * Singleton that sends fixes to the TrajetoCorrida of the current solicitation, whose id it reads
 * from a SolicitacaoSetupObj loaded once at construction. Positions are recorded only while the
 * ride record says the passenger has entered. When the id changes, the old track is cleared, which
 * closes its GPX, and novoTrajetoCorrida builds the new one. The latest id is kept under
 * TRAJETO_HISTORICO so that a track left open by an earlier run can be closed. limparTrajeto
 * closes the current track and forgets that id.
 */
package br.com.melsalor.taxi.taximachine.util.location;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.melsalor.taxi.taximachine.gps.GPSDataObj;
import br.com.melsalor.taxi.taximachine.obj.enumerator.RegistroCorridaEnum;
import br.com.melsalor.taxi.taximachine.obj.json.RegistroCorridaObj;
import br.com.melsalor.taxi.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.melsalor.taxi.taximachine.util.Util;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class TrajetoManager {

    private Context ctx;
    private SolicitacaoSetupObj solObj;
    private TrajetoCorrida trajeto;

    private static TrajetoManager instance;

    /**
     * The context of the first call is kept; contexts passed on later calls are ignored.
     */
    public static TrajetoManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new TrajetoManager(ctx);

        }
        return instance;
    }


    public TrajetoManager(Context ctx) {

        // Loaded once; every method reads the solicitation id and ride record from this object.
        solObj = SolicitacaoSetupObj.carregar(ctx);
        this.ctx = ctx;

    }

    public void addPosition(GPSDataObj position) {
        if(!Util.ehVazio(solObj.getSolicitacaoID())) {
            RegistroCorridaObj reg = solObj.getRegistroCorrida();

            // Fixes are dropped unless the passenger has been marked as entered, by either the
            // driver or the passenger.
            if (RegistroCorridaEnum.TAXI_MARCA_PASSAGEIRO_ENTROU.getData().equals(reg.getRegistro()) ||
                    RegistroCorridaEnum.PASSAGEIRO_MARCA_QUE_ENTROU.getData().equals(reg.getRegistro())) {
                String id = solObj.getSolicitacaoID();
                // A different id means a new ride: the old track is closed before the new one
                // replaces it.
                if (trajeto == null || !trajeto.getId_corrida().equals(id)){
                    // nova corrida  - Limpar trajeto
                    if (trajeto != null) {
                        trajeto.clear();
                    }
                    trajeto = novoTrajetoCorrida(id);
                }
                trajeto.addPosition(position);
            }
        }
    }

    static public String TRAJETO_MANAGER_PREF = "TRAJETO_MANAGER";
    static public String TRAJETO_HISTORICO = "TrajetoCorrida_historico";


    /**
     * Returns null without a solicitation id, or when no track exists for that id.
     */
    public ArrayList<LatLng> obterTrajetoKalman(){
        ArrayList<LatLng> list = null;
        if(!Util.ehVazio(solObj.getSolicitacaoID())) {
            String id = solObj.getSolicitacaoID();
            if (trajeto != null && trajeto.getId_corrida().equals(id)) {
                list = trajeto.obterTrajetoKalman();
            }
        }
        return list;
    }


    /**
     * Unlike addPosition, this creates the track without checking the ride record.
     */
    public TrajetoCorrida getCurrentTrajetoCorrida() {
        TrajetoCorrida corrida;
        if(Util.ehVazio(solObj.getSolicitacaoID())) {
            corrida = null;
        } else {
            String id = solObj.getSolicitacaoID();
            if (trajeto == null || !trajeto.getId_corrida().equals(id)) {
                // nova corrida  - Limpar trajeto
                if (trajeto != null) {
                    trajeto.clear();
                }
                trajeto = novoTrajetoCorrida(id);
            }
            corrida = trajeto;
        }
        return corrida;
    }

    /**
     * TRAJETO_HISTORICO remembers the last ride id. If it differs from id and is not the track in
     * memory, that ride is reloaded and cleared so its GPX file gets closing tags.
     */
    public TrajetoCorrida novoTrajetoCorrida(String id) {
        SharedPreferences sp = ctx.getSharedPreferences(TrajetoManager.TRAJETO_MANAGER_PREF, Context.MODE_PRIVATE);
        String ultimo = sp.getString(TRAJETO_HISTORICO, "");
        SharedPreferences.Editor e = sp.edit();

        // The track in memory was already cleared by the caller: clearing it again would close its GPX twice.
        if (!Util.ehVazio(ultimo) && !ultimo.equals(id) && (trajeto == null || !ultimo.equals(trajeto.getId_corrida()))) {
            // deleta trajeto anterior
            TrajetoCorrida ultimoTc = new TrajetoCorrida(ultimo, ctx);
            ultimoTc.clear();
        }
        // It is committed before the new track is built. Example: with "7" stored, id "8" and no
        // track in memory, track 7 is reloaded and closed, then "8" is stored.
        e.putString(TrajetoManager.TRAJETO_HISTORICO, id);
        e.commit();
        // Inicializa o TrajetoCorrida com o Shared Prefs desta solicitacao
        TrajetoCorrida tc = new TrajetoCorrida(id, ctx);
        trajeto = tc;
        return tc;
    }

    /**
     * Acts only when the track in memory matches solicitacaoID. Removing the history stops
     * novoTrajetoCorrida from reopening and closing this ride again.
     */
    public void limparTrajeto(String solicitacaoID) {
        if(!Util.ehVazio(solObj.getSolicitacaoID())) {
            if (trajeto != null && trajeto.getId_corrida().equals(solicitacaoID)) {
                trajeto.clear();
                SharedPreferences sp = ctx.getSharedPreferences(TRAJETO_MANAGER_PREF, Context.MODE_PRIVATE);
                SharedPreferences.Editor e = sp.edit();
                e.remove(TRAJETO_HISTORICO);
                e.commit();
                trajeto = null;
            }
        }
    }

    /**
     * Reads the GPX log of any ride by id, whether or not it is current.
     */
    public String getLogCorrida(String solId) {
        return Util.readFromFile(TrajetoCorrida.TXM_FILE_LOG_PREFIX + solId+".txt", ctx);
    }

    public GPSDataObj getCurrentKalmanLocation(){
        String id = solObj.getSolicitacaoID();

        // Null without a current id, when no track matches it, or when its window is empty.
        return trajeto != null && !Util.ehVazio(id) && trajeto.getId_corrida().equals(id) ? trajeto.getLastKalmanPosition() : null;
    }
}
