/*
 * Refreshes the configuration saved in ConfiguracaoTaxistaSetupObj from the server, at most once
 * per interval unless forced. getConfiguracoesBandeira loads the saved object and decides whether
 * a request is due. If it is, the method sends a ConfiguracaoObj through
 * ConfiguracaoTaxistaService without a progress indicator, and the callback copies the server's
 * fields into that same object and saves it. forceUpdate sets a static flag that makes the next
 * check send a request whatever the time.
 */
package br.com.melsalor.taxi.taximachine.util;

import android.content.Context;

import br.com.melsalor.taxi.taximachine.obj.json.ConfiguracaoObj;
import br.com.melsalor.taxi.taximachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.melsalor.taxi.taximachine.servico.ConfiguracaoTaxistaService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;

import java.io.Serializable;

public class ConfiguracaoTaxistaUtil {
    /**
     * Threshold compared with Util.getDateDiffMinutes between the current date and the saved last
     * update.
     */
    private static final int TEMPO_PARA_PROXIMA_ATUALIZACAO = 10;
    private static boolean forceUpdate = false;
    private static ConfiguracaoTaxistaUtil instance;
    public static ConfiguracaoTaxistaUtil getInstance() {
        if (instance == null) {
            instance = new ConfiguracaoTaxistaUtil();
        }
        return instance;
    }
    public static void getConfiguracoesBandeira(final Context ctx) {
        final ConfiguracaoTaxistaSetupObj configObj = ConfiguracaoTaxistaSetupObj.carregar(ctx);
        // A request is due when no timestamp is saved, when the difference is above 10, or when
        // forced. For example, a difference of 11 sends a request, while 10 is not greater and
        // skips it.
        boolean precisaAtualizar = Util.ehVazio(configObj.getUltima_atualizacao()) || (Util.getDateDiffMinutes(Util.getCurrentDate(), configObj.getUltima_atualizacao()) > TEMPO_PARA_PROXIMA_ATUALIZACAO || forceUpdate);
        if (precisaAtualizar) {
            // The flag is cleared and the timestamp saved before the request goes out, so later
            // calls within the interval send nothing more, even while this request is pending or
            // if it fails.
            forceUpdate = false;
            configObj.setUltima_atualizacao(Util.getCurrentDate());
            configObj.salvar(ctx);
            final ConfiguracaoTaxistaService serv = new ConfiguracaoTaxistaService(ctx, new ICallback() {
                @Override
                public void callback(final String msgErro, final Serializable resposta) {
                    // A null response is only logged, and a response whose isSuccess is false
                    // leaves the saved configuration unchanged.
                    if (resposta != null) {
                        ConfiguracaoObj obj = (ConfiguracaoObj) resposta;
                        if (obj.isSuccess()) {
                            configObj.setTempo_espera(Integer.valueOf(obj.getTempoEspera()));
                            configObj.setTempo_inatividade(Integer.valueOf(obj.getTempoInatividade()));
                            // The timestamp is reset to the time the response arrived.
                            configObj.setUltima_atualizacao(Util.getCurrentDate());
                            configObj.setPermite_cadastro_pelo_app(obj.getPermiteCadastrarTaxista());
                            configObj.setTaxista_envia_mensagem_geral(obj.getTaxista_envia_mensagem_geral());
                            configObj.setExibir_programadas(obj.getExibeCorridasProgramadas());
                            configObj.setTipoBandeira(obj.getResponse().getTipoBandeira());
                            configObj.setExibir_mapa(obj.getExibeMapa());
                            configObj.setExibe_taxistas_online(obj.getExibe_taxistas_online());
                            configObj.setConfirma_mudanca_status_taxi(obj.getConfirmarMudancaStatusTaxi());
                            configObj.setSiglaPais(obj.getSiglaPais());
                            configObj.setSiglaMoeda(obj.getSiglaMoeda());
                            configObj.setTipo_pagamento(obj.getResponse().getTipo_pagamento());
                            configObj.setNomeCidadeBandeira(obj.getResponse().getNome_cidade());
                            configObj.setUrlSobre(obj.getResponse().getUrlSobre());
                            configObj.setVerificarRoot(obj.getVerificarRoot());
                            configObj.setHabilitaMacaneta(obj.getHabilitaMacaneta());
                            configObj.salvar(ctx);
                        }
                    } else {
                        Util.dlog("ERRO - CONFIGURACAO" + msgErro + " ");
                    }
                }
            });
            ConfiguracaoObj obj = new ConfiguracaoObj();
            serv.setShowProgress(false);
            serv.enviar(obj);
        }
    }
    public static void forceUpdate(Context ctx){
        forceUpdate = true;
        getConfiguracoesBandeira(ctx);
    }
}
