/*
 * Holds the state of the current ride request in one process-wide object and mirrors it into the
 * "SHARED_PREFS_SOLICITACAO" preferences file so it survives a restart. carregar builds that
 * object once, reads every key with a default, and loads the address, client and rating parts
 * through their own setup objects; later calls return the same object. Server responses come in
 * through updateFromDetalhesCorrida and updateFromStatusCorrida, which copy fields and then call
 * salvar. salvar writes every key in one commit and then asks the three sub-objects to save
 * themselves. reset and apagar empty the preferences file, and values such as the full fare,
 * coupon type and calculation method are worked out on read from the stored strings.
 */
package br.com.melsalor.taxi.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;
import br.com.melsalor.taxi.taximachine.obj.enumerator.MetodoCalculoCorridaEnum;
import br.com.melsalor.taxi.taximachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.melsalor.taxi.taximachine.obj.enumerator.TipoPagamentoEnum;
import br.com.melsalor.taxi.taximachine.obj.json.DetalhesCorridaJson;
import br.com.melsalor.taxi.taximachine.obj.json.MotivoCancelamentoObj;
import br.com.melsalor.taxi.taximachine.obj.json.RegistroCorridaObj;
import br.com.melsalor.taxi.taximachine.obj.json.SolicitarTaxiObj;
import br.com.melsalor.taxi.taximachine.obj.json.StatusCorridaTaxistaObj;
import br.com.melsalor.taxi.taximachine.util.Util;

public class SolicitacaoSetupObj
{
    /**
     * The single shared object: null until carregar first runs, and put back to null by reset so
     * that the next carregar rereads the preferences instead of returning the cached state.
     */
    private static SolicitacaoSetupObj instance;
    /**
     * Static and held only in memory: no save method writes it to preferences, and it is separate
     * from the timestampSolicitacao instance field.
     */
    private static String tempHoraSolicitacao = null;

    private EnderecoSolicitacaoSetupObj endereco;
    private ClienteSolicitacaoSetupObj cliente;
    private AvaliacaoSetupObj avaliacao;
    private String clienteID;
    private String taxistaID;
    private SolicitarTaxiObj.SolicitarTaxiJson solicitacao;
    /**
     * The update methods change this record in place rather than replacing it, so it has to be
     * non-null; carregar and apagar both create an empty one.
     */
    private RegistroCorridaObj registroCorrida;
    private String dadosTaxi;
    private Boolean canceladaPeloCliente;
    private Boolean entradaPeloPassageiro;
    /**
     * Persisted under the "horaSolicitacao" key, and only when the request and its status are
     * present at save time.
     */
    private String timestampSolicitacao;
    private String data_hora_solicitacao;
    private String empresa;
    private String numero_autorizacao;
    private String referencia_partida;
    private String aviso_taxista;
    /**
     * Distance and time are kept as text; carregar defaults both to "0", and apagar sets them back
     * to "0".
     */
    private String km;
    private String sec;
    private String tipo_pagamento;
    private String tipo_pagamento_tipo;
    private String bairro_destino;
    private String endereco_destino;
    /**
     * An empty value means "not known"; the getter then rebuilds it from valor_corrida, the coupon
     * and the discount percentage, and caches the result here.
     */
    private String valor_corrida_integral;
    private String valor_desconto;
    private String valor_cupom;
    private String valor_corrida;
    /**
     * May be null; the getter turns null into 0 and writes that 0 back into this field.
     */
    private Integer perc_desconto;
    private Boolean corridaCoorporativa;
    private Boolean requerFinalizacao;
    private Boolean requerObs;
    private Boolean requerValor;
    /**
     * Boxed and may be null when a response lacks it; the getter reads null as false.
     */
    private Boolean solicitacao_via_app;
    private Boolean passou_arredores_local;
    private MotivoCancelamentoObj.MotivoCancelamentoJson motivoCancelamento;
    private Double lat_taxi;
    private Double lng_taxi;
    private Double estimativa_km_passageiro;
    private Double estimativa_segundos_passageiro;
    private DetalhesCorridaJson.TarifaCategoria tarifaCategoria;
    private DetalhesCorridaJson.DadosBandeira bandeira_chamada;
    private DetalhesCorridaJson.Cupom cupom;
    /**
     * Holds the enum's data string, or "" when unset; getMetodoCalculoCorrida parses it again on
     * every read.
     */
    private String metodo_calculo_corrida ;
    private boolean permite_mensagem_cliente;
    /**
     * A one-shot flag raised by salvarRegistro and consumed by getHouveModificacao, which returns
     * it and clears it in the same call.
     */
    private boolean houveModificacao = false;

    /**
     * Private, so instances come only from carregar and reset, which keeps one object per process.
     */
    private SolicitacaoSetupObj() {
        // privado
    }

    /**
     * Sets only the in-memory static value; nothing here persists it.
     */
    public static void setHoraSolicitacao(String horaSolicitacao) {
        tempHoraSolicitacao = horaSolicitacao;
    }

    public static String getHoraSolicitacao() {
        return tempHoraSolicitacao;
    }

    /**
     * Writes just the km and sec keys and leaves every other stored key as it was, so distance
     * updates avoid rewriting the whole state. commit blocks until the write finishes.
     */
    public void salvarDistancias(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("SHARED_PREFS_SOLICITACAO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString("SolicitacaoSetupObj_km", this.km);
        editor.putString("SolicitacaoSetupObj_sec", this.sec);

        editor.commit();
    }


    /**
     * Raises the modification flag before writing, so code polling getHouveModificacao sees that
     * the record changed. Only the four record keys are written. A null record stores four empty
     * strings, which carregar reads back into an empty record object.
     */
    public void salvarRegistro(Context ctx) {
        setHouveModificacao();
        boolean regOK = (registroCorrida != null);
        SharedPreferences sp = ctx.getSharedPreferences("SHARED_PREFS_SOLICITACAO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString("SolicitacaoSetupObj_registro_corrida", regOK ?  this.registroCorrida.getRegistro() : "");
        editor.putString("SolicitacaoSetupObj_nome_registro_corrida", regOK ?  this.registroCorrida.getNome() : "");
        editor.putString("SolicitacaoSetupObj_nome_en_registro_corrida", regOK ?  this.registroCorrida.getNome_en() : "");
        editor.putString("SolicitacaoSetupObj_nome_es_registro_corrida", regOK ?  this.registroCorrida.getNome_es() : "");

        editor.commit();

    }

    /**
     * Writes the whole state in one editor and commits it synchronously, and only after that saves
     * the address, client and rating sub-objects. Those three must be non-null, which carregar
     * guarantees.
     */
    public void salvar(Context ctx) {

        SharedPreferences sp = ctx.getSharedPreferences("SHARED_PREFS_SOLICITACAO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // When either the request or its status is missing, the request ID, every status text and
        // both request timestamps are stored as empty strings instead of their current values.
        boolean solOK = ((this.solicitacao != null) && (this.solicitacao.getStatusSolicitacao() != null));
        boolean regOK = (this.registroCorrida != null);

        // The boxed Boolean fields are unboxed by putBoolean. carregar, apagar and both update
        // methods set them to concrete true or false values.
        editor.putBoolean("SolicitacaoSetupObj_canceladaPeloCliente", this.canceladaPeloCliente);
        editor.putString("SolicitacaoSetupObj_km", this.km);
        editor.putString("SolicitacaoSetupObj_sec", this.sec);

        editor.putString("SolicitacaoSetupObj_referencia_partida", this.referencia_partida);
        editor.putString("SolicitacaoSetupObj_tipo_pagamento", this.tipo_pagamento);
        editor.putString("SolicitacaoSetupObj_tipo_pagamento_tipo", this.tipo_pagamento_tipo);

        editor.putString("SolicitacaoSetupObj_bairro_destino", this.bairro_destino);
        editor.putString("SolicitacaoSetupObj_endereco_destino", this.endereco_destino);
        editor.putString("SolicitacaoSetupObj_valor_corrida", this.valor_corrida);
        editor.putString("SolicitacaoSetupObj_valor_desconto", this.valor_desconto);
        editor.putString("SolicitacaoSetupObj_valor_cupom", this.valor_cupom);
        editor.putString("SolicitacaoSetupObj_valor_corrida_integral", this.valor_corrida_integral);

        editor.putString("SolicitacaoSetupObj_empresa", this.empresa);

        editor.putString("SolicitacaoSetupObj_aviso_taxista", this.aviso_taxista);
        editor.putString("SolicitacaoSetupObj_numero_autorizacao", this.numero_autorizacao);

        editor.putString("SolicitacaoSetupObj_clienteID", this.clienteID);
        editor.putString("SolicitacaoSetupObj_taxistaID", this.taxistaID);

        editor.putString("SolicitacaoSetupObj_solicitacaoID", solOK ?  this.solicitacao.getId() : "");

        editor.putString("SolicitacaoSetupObj_registro_corrida", regOK ? this.registroCorrida.getRegistro() : "");
        editor.putString("SolicitacaoSetupObj_nome_registro_corrida", regOK ? this.registroCorrida.getNome() : "");
        editor.putString("SolicitacaoSetupObj_nome_en_registro_corrida", regOK ? this.registroCorrida.getNome_en() : "");
        editor.putString("SolicitacaoSetupObj_nome_es_registro_corrida", regOK ? this.registroCorrida.getNome_es() : "");


        editor.putString("SolicitacaoSetupObj_mensagem_solicitacao", solOK ?  this.solicitacao.getStatusSolicitacao().getMensagem_cliente() : "");
        editor.putString("SolicitacaoSetupObj_mensagem_es_solicitacao", solOK ? this.solicitacao.getStatusSolicitacao().getMensagem_cliente_es() : "");
        editor.putString("SolicitacaoSetupObj_mensagem_en_solicitacao", solOK ? this.solicitacao.getStatusSolicitacao().getMensagem_cliente_en() : "");
        editor.putString("SolicitacaoSetupObj_nome_solicitacao", solOK ? this.solicitacao.getStatusSolicitacao().getNome() : "");
        editor.putString("SolicitacaoSetupObj_nome_es_solicitacao", solOK ? this.solicitacao.getStatusSolicitacao().getNome_es() : "");
        editor.putString("SolicitacaoSetupObj_nome_en_solicitacao", solOK ? this.solicitacao.getStatusSolicitacao().getNome_en() : "");
        editor.putString("SolicitacaoSetupObj_status_solicitacao", solOK ? this.solicitacao.getStatusSolicitacao().getStatus() : "");


        editor.putString("SolicitacaoSetupObj_dadosTaxi", this.dadosTaxi);

        // Both timestamps depend on solOK, so a state without a request status loses its stored
        // request times on the next save.
        editor.putString("SolicitacaoSetupObj_horaSolicitacao", solOK ?  this.timestampSolicitacao : "");
        editor.putString("SolicitacaoSetupObj_datahoraSolicitacao", solOK ?  this.data_hora_solicitacao : "");

        editor.putString("SolicitacaoSetupObj_metodo_calculo_corrida", this.metodo_calculo_corrida);
        editor.putBoolean("SolicitacaoSetupObj_entradaPeloPassageiro", this.entradaPeloPassageiro);
        editor.putBoolean("SolicitacaoSetupObj_corridaCoorporativa", getCorridaCoorporativa());
        editor.putBoolean("SolicitacaoSetupObj_requerValor", getRequerValor());
        editor.putBoolean("SolicitacaoSetupObj_requerObs", getRequerObs());
        editor.putBoolean("SolicitacaoSetupObj_solicitacao_via_app", getSolicitacao_via_app());
        editor.putBoolean("SolicitacaoSetupObj_passou_arredores_local", getPassou_arredores_local());
        editor.putBoolean("SolicitacaoSetupObj_requerFinalizacao", getRequerFinalizacao());

        // With no cancellation reason, four empty strings are written. carregar then builds a
        // reason object whose fields are all empty, not a null reason.
        boolean cancOK = (motivoCancelamento != null);

        editor.putString("SolicitacaoSetupObj_cancelamento_id", cancOK ? motivoCancelamento.getId() : "");
        editor.putString("SolicitacaoSetupObj_cancelamento_motivo", cancOK ?  motivoCancelamento.getMotivo() : "");
        editor.putString("SolicitacaoSetupObj_cancelamento_motivo_en", cancOK ?  motivoCancelamento.getMotivo_en() : "");
        editor.putString("SolicitacaoSetupObj_cancelamento_motivo_es", cancOK ?  motivoCancelamento.getMotivo_es() : "");

        // Coordinates are stored as text. A null Double becomes the text "null", which makes the
        // parse in carregar throw; that exception is caught there, so the coordinate keeps its
        // existing value (null on a fresh object).
        editor.putString("SolicitacaoSetupObj_lat_taxi", String.valueOf(lat_taxi));
        editor.putString("SolicitacaoSetupObj_lng_taxi", String.valueOf(lng_taxi));

        // A missing percentage is saved as "0", so a reload yields 0 rather than an unset value.
        if(perc_desconto!=null) {
            editor.putString("SolicitacaoSetupObj_perc_desconto", String.valueOf(perc_desconto));
        } else {
            editor.putString("SolicitacaoSetupObj_perc_desconto", "0");
        }

        // With no coupon, the ID is saved as "". carregar treats an empty ID as the sign that no
        // coupon exists and leaves cupom null.
        if(cupom!=null) {
            editor.putString("SolicitacaoSetupObj_cupom_id", cupom.getId());
            editor.putString("SolicitacaoSetupObj_cupom_codigo", cupom.getCodigo());
            // Numbers are turned into text so that carregar can parse them with Integer.valueOf
            // and Double.valueOf; for example, a percentage of 10 is stored as "10" and a value of
            // 5.0 as "5.0".
            editor.putString("SolicitacaoSetupObj_cupom_perc_desconto", String.valueOf(cupom.getPerc_desconto()));
            editor.putString("SolicitacaoSetupObj_cupom_valor_desconto", String.valueOf(cupom.getValorDesconto()));
        } else {
            editor.putString("SolicitacaoSetupObj_cupom_id", "");
            editor.putString("SolicitacaoSetupObj_cupom_codigo", "");
            editor.putString("SolicitacaoSetupObj_cupom_perc_desconto", "0");
            editor.putString("SolicitacaoSetupObj_cupom_valor_desconto", "0");
        }

        editor.putBoolean("SolicitacaoSetupObj_permite_mensagem_cliente", this.permite_mensagem_cliente);

        // Without a category the keys are removed rather than zeroed. A reload then falls back to
        // the defaults in carregar: id 0, name null and every price 0.
        if(this.tarifaCategoria!=null) {
            editor.putInt("SolicitacaoSetupObj_TarifaCategoria_id", this.tarifaCategoria.getId());
            editor.putString("SolicitacaoSetupObj_TarifaCategoria_nome", this.tarifaCategoria.getNome());
            editor.putFloat("SolicitacaoSetupObj_TarifaCategoria_valor_bandeirada", this.tarifaCategoria.getValor_bandeirada());
            editor.putFloat("SolicitacaoSetupObj_TarifaCategoria_valor_km", this.tarifaCategoria.getValor_km());
            editor.putFloat("SolicitacaoSetupObj_TarifaCategoria_valor_minuto", this.tarifaCategoria.getValor_minuto());
            editor.putFloat("SolicitacaoSetupObj_TarifaCategoria_valor_minimo", this.tarifaCategoria.getValor_minimo());
            editor.putFloat("SolicitacaoSetupObj_TarifaCategoria_valor_hora_parada", this.tarifaCategoria.getValor_hora_parada());
            editor.putFloat("SolicitacaoSetupObj_TarifaCategoria_valor_minuto_parado", this.tarifaCategoria.getValor_minuto_parado());
        } else {
            editor.remove("SolicitacaoSetupObj_TarifaCategoria_id");
            editor.remove("SolicitacaoSetupObj_TarifaCategoria_nome");
            editor.remove("SolicitacaoSetupObj_TarifaCategoria_valor_bandeirada");
            editor.remove("SolicitacaoSetupObj_TarifaCategoria_valor_km");
            editor.remove("SolicitacaoSetupObj_TarifaCategoria_valor_minuto");
            editor.remove("SolicitacaoSetupObj_TarifaCategoria_valor_minimo");
            editor.remove("SolicitacaoSetupObj_TarifaCategoria_valor_hora_parada");
            editor.remove("SolicitacaoSetupObj_TarifaCategoria_valor_minuto_parado");
        }

        // Without a bandeira the keys are removed. On reload, carregar supplies its defaults:
        // taximeter type "V", passenger phone shown, driver cancellation allowed, and the other
        // flags false or 0.
        if(this.bandeira_chamada!=null) {
            editor.putString("SolicitacaoSetupObj_Bandeira_Chamada_Nome", this.bandeira_chamada.getNome());
            // Stores the data string of the taximeter type; carregar passes that string back to
            // setTipo_taximetro.
            editor.putString("SolicitacaoSetupObj_Bandeira_Chamada_Tipo_Taximetro", this.bandeira_chamada.getTipo_taximetro().getData());
            editor.putBoolean("SolicitacaoSetupObj_Bandeira_Chamada_Exibe_Telefone_Passageiro", this.bandeira_chamada.getExibir_telefone_passageiro());
            editor.putBoolean("SolicitacaoSetupObj_Bandeira_Chamada_Permite_Alterar_Valor_Pre", this.bandeira_chamada.getPermite_alterar_valor_pre());
            editor.putBoolean("SolicitacaoSetupObj_Bandeira_Chamada_Permite_Cancelamento_Taxista", this.bandeira_chamada.getPermite_cancelamento_taxista_app());
            editor.putBoolean("SolicitacaoSetupObj_Bandeira_Chamada_Bandeira_App", this.bandeira_chamada.getBandeira_app());
            editor.putInt("SolicitacaoSetupObj_Bandeira_Chamada_Raio_arredores_partida", this.bandeira_chamada.getRaio_arredores_partida());
            editor.putFloat("SolicitacaoSetupObj_Bandeira_Chamada_Percentual_variacao_recalculo_corrida", this.bandeira_chamada.getPercentual_variacao_recalculo_corrida());
        } else {
            editor.remove("SolicitacaoSetupObj_Bandeira_Chamada_Nome");
            editor.remove("SolicitacaoSetupObj_Bandeira_Chamada_Tipo_Taximetro");
            editor.remove("SolicitacaoSetupObj_Bandeira_Chamada_Exibe_Telefone_Passageiro");
            editor.remove("SolicitacaoSetupObj_Bandeira_Chamada_Permite_Alterar_Valor_Pre");
            editor.remove("SolicitacaoSetupObj_Bandeira_Chamada_Permite_Cancelamento_Taxista");
            editor.remove("SolicitacaoSetupObj_Bandeira_Chamada_Bandeira_App");
            editor.remove("SolicitacaoSetupObj_Bandeira_Chamada_Raio_arredores_partida");
            editor.remove("SolicitacaoSetupObj_Bandeira_Chamada_Percentual_variacao_recalculo_corrida");
        }

        editor.commit();

        // The sub-objects save through their own methods after this commit.
        this.endereco.salvar(ctx);
        this.cliente.salvar(ctx);
        this.avaliacao.salvar(ctx);
    }

    /**
     * A lazy singleton: only the first call reads preferences and uses ctx. Later calls return the
     * cached object even if the file has changed since; reset is the way to force a reread.
     */
    public static SolicitacaoSetupObj carregar(Context ctx) {
        if(instance == null) {
            instance = new SolicitacaoSetupObj();
            // The request and status are inner-class instances, so each needs an enclosing object.
            // The status is attached at once because the lines below call getStatusSolicitacao()
            // on it and would otherwise meet null.
            instance.solicitacao = new SolicitarTaxiObj().new SolicitarTaxiJson();
            instance.solicitacao.setStatus_solicitacao(new SolicitarTaxiObj().new StatusSolicitacaoObj());
            instance.motivoCancelamento = new MotivoCancelamentoObj().new MotivoCancelamentoJson();
            instance.registroCorrida = new RegistroCorridaObj();
            // Each sub-object loads its own saved state through its own carregar.
            instance.endereco = EnderecoSolicitacaoSetupObj.carregar(ctx);
            instance.cliente = ClienteSolicitacaoSetupObj.carregar(ctx);
            instance.avaliacao = AvaliacaoSetupObj.carregar(ctx);

            SharedPreferences sp = ctx.getSharedPreferences("SHARED_PREFS_SOLICITACAO", Context.MODE_PRIVATE);
            // "0" is the default for both distance values, matching what apagar sets.
            instance.km = sp.getString("SolicitacaoSetupObj_km", "0");
            instance.sec = sp.getString("SolicitacaoSetupObj_sec", "0");

            instance.referencia_partida = sp.getString("SolicitacaoSetupObj_referencia_partida", "");
            instance.aviso_taxista = sp.getString("SolicitacaoSetupObj_aviso_taxista", "");

            instance.tipo_pagamento = sp.getString("SolicitacaoSetupObj_tipo_pagamento", "");
            instance.tipo_pagamento_tipo = sp.getString("SolicitacaoSetupObj_tipo_pagamento_tipo", "");

            instance.bairro_destino = sp.getString("SolicitacaoSetupObj_bairro_destino", "");
            instance.endereco_destino = sp.getString("SolicitacaoSetupObj_endereco_destino", "");
            instance.valor_corrida = sp.getString("SolicitacaoSetupObj_valor_corrida", "");
            instance.valor_desconto = sp.getString("SolicitacaoSetupObj_valor_desconto", "");
            instance.valor_cupom = sp.getString("SolicitacaoSetupObj_valor_cupom", "");
            instance.valor_corrida_integral = sp.getString("SolicitacaoSetupObj_valor_corrida_integral", "");
            instance.empresa = sp.getString("SolicitacaoSetupObj_empresa", "");

            instance.numero_autorizacao = sp.getString("SolicitacaoSetupObj_numero_autorizacao", "");
            instance.clienteID = sp.getString("SolicitacaoSetupObj_clienteID", "");
            instance.taxistaID = sp.getString("SolicitacaoSetupObj_taxistaID", "");
            // The stored request ID is "" when none was saved, so getSolicitacaoID returns ""
            // instead of null after a fresh load.
            instance.solicitacao.setId(sp.getString("SolicitacaoSetupObj_solicitacaoID", ""));

            instance.timestampSolicitacao = sp.getString("SolicitacaoSetupObj_horaSolicitacao", "");
            instance.data_hora_solicitacao = sp.getString("SolicitacaoSetupObj_datahoraSolicitacao", "");

            instance.metodo_calculo_corrida = sp.getString("SolicitacaoSetupObj_metodo_calculo_corrida", "");

            instance.solicitacao.getStatusSolicitacao().setMensagem_cliente(sp.getString("SolicitacaoSetupObj_mensagem_solicitacao", ""));
            instance.solicitacao.getStatusSolicitacao().setMensagem_cliente_es(sp.getString("SolicitacaoSetupObj_mensagem_es_solicitacao", ""));
            instance.solicitacao.getStatusSolicitacao().setMensagem_cliente_en(sp.getString("SolicitacaoSetupObj_mensagem_en_solicitacao", ""));
            instance.solicitacao.getStatusSolicitacao().setNome(sp.getString("SolicitacaoSetupObj_nome_solicitacao", ""));
            instance.solicitacao.getStatusSolicitacao().setNome_es(sp.getString("SolicitacaoSetupObj_nome_es_solicitacao", ""));
            instance.solicitacao.getStatusSolicitacao().setNome_en(sp.getString("SolicitacaoSetupObj_nome_en_solicitacao", ""));
            instance.solicitacao.getStatusSolicitacao().setStatus(sp.getString("SolicitacaoSetupObj_status_solicitacao", ""));

            instance.registroCorrida.setRegistro(sp.getString("SolicitacaoSetupObj_registro_corrida", ""));
            instance.registroCorrida.setNome(sp.getString("SolicitacaoSetupObj_nome_registro_corrida", ""));
            instance.registroCorrida.setNome_en(sp.getString("SolicitacaoSetupObj_nome_en_registro_corrida", ""));
            instance.registroCorrida.setNome_es(sp.getString("SolicitacaoSetupObj_nome_es_registro_corrida", ""));
            instance.dadosTaxi = sp.getString("SolicitacaoSetupObj_dadosTaxi", "");

            instance.motivoCancelamento.setId(sp.getString("SolicitacaoSetupObj_cancelamento_id", ""));
            instance.motivoCancelamento.setMotivo(sp.getString("SolicitacaoSetupObj_cancelamento_motivo", ""));
            instance.motivoCancelamento.setMotivo_en(sp.getString("SolicitacaoSetupObj_cancelamento_motivo_en", ""));
            instance.motivoCancelamento.setMotivo_es(sp.getString("SolicitacaoSetupObj_cancelamento_motivo_es", ""));

            instance.entradaPeloPassageiro = sp.getBoolean("SolicitacaoSetupObj_entradaPeloPassageiro", false);
            instance.canceladaPeloCliente = sp.getBoolean("SolicitacaoSetupObj_canceladaPeloCliente", false);
            instance.corridaCoorporativa = sp.getBoolean("SolicitacaoSetupObj_corridaCoorporativa", false);
            instance.requerValor = sp.getBoolean("SolicitacaoSetupObj_requerValor", false);
            instance.requerObs = sp.getBoolean("SolicitacaoSetupObj_requerObs", false);
            instance.solicitacao_via_app = sp.getBoolean("SolicitacaoSetupObj_solicitacao_via_app", false);
            instance.passou_arredores_local = sp.getBoolean("SolicitacaoSetupObj_passou_arredores_local", false);
            instance.requerFinalizacao = sp.getBoolean("SolicitacaoSetupObj_requerFinalizacao", false);
            instance.permite_mensagem_cliente = sp.getBoolean("SolicitacaoSetupObj_permite_mensagem_cliente", false);

            // A category object is created even when no category keys exist, filled with zero and
            // null defaults; hasTarifaCategoria asks this object whether it holds real data.
            instance.tarifaCategoria = new DetalhesCorridaJson.TarifaCategoria();
            instance.tarifaCategoria.setId(sp.getInt("SolicitacaoSetupObj_TarifaCategoria_id", 0));
            instance.tarifaCategoria.setNome(sp.getString("SolicitacaoSetupObj_TarifaCategoria_nome", null));
            instance.tarifaCategoria.setValor_bandeirada(sp.getFloat("SolicitacaoSetupObj_TarifaCategoria_valor_bandeirada", 0));
            instance.tarifaCategoria.setValor_km(sp.getFloat("SolicitacaoSetupObj_TarifaCategoria_valor_km", 0));
            instance.tarifaCategoria.setValor_minuto(sp.getFloat("SolicitacaoSetupObj_TarifaCategoria_valor_minuto", 0));
            instance.tarifaCategoria.setValor_minimo(sp.getFloat("SolicitacaoSetupObj_TarifaCategoria_valor_minimo", 0));
            instance.tarifaCategoria.setValor_hora_parada(sp.getFloat("SolicitacaoSetupObj_TarifaCategoria_valor_hora_parada", 0));
            instance.tarifaCategoria.setValor_minuto_parado(sp.getFloat("SolicitacaoSetupObj_TarifaCategoria_valor_minuto_parado", 0));

            // A bandeira is built from stored keys or defaults, so getBandeira_chamada returns a
            // non-null object after carregar until apagar clears it.
            instance.bandeira_chamada = new DetalhesCorridaJson.DadosBandeira();
            instance.bandeira_chamada.setNome(sp.getString("SolicitacaoSetupObj_Bandeira_Chamada_Nome", null));
            instance.bandeira_chamada.setTipo_taximetro(sp.getString("SolicitacaoSetupObj_Bandeira_Chamada_Tipo_Taximetro", "V"));
            instance.bandeira_chamada.setExibir_telefone_passageiro(sp.getBoolean("SolicitacaoSetupObj_Bandeira_Chamada_Exibe_Telefone_Passageiro", true));
            instance.bandeira_chamada.setPermite_alterar_valor_pre(sp.getBoolean("SolicitacaoSetupObj_Bandeira_Chamada_Permite_Alterar_Valor_Pre", false));
            instance.bandeira_chamada.setPermite_cancelamento_taxista_app(sp.getBoolean("SolicitacaoSetupObj_Bandeira_Chamada_Permite_Cancelamento_Taxista", true));
            instance.bandeira_chamada.setBandeira_app(sp.getBoolean("SolicitacaoSetupObj_Bandeira_Chamada_Bandeira_App", false));
            instance.bandeira_chamada.setRaio_arredores_partida(sp.getInt("SolicitacaoSetupObj_Bandeira_Chamada_Raio_arredores_partida", 0));
            instance.bandeira_chamada.setPercentual_variacao_recalculo_corrida(sp.getFloat("SolicitacaoSetupObj_Bandeira_Chamada_Percentual_variacao_recalculo_corrida", 0));

            // Both coordinates share one try, so a value that cannot be parsed for latitude also
            // stops longitude from being read; the failure is otherwise ignored.
            try {
                instance.lat_taxi = Double.valueOf(sp.getString("SolicitacaoSetupObj_lat_taxi", "0"));
                instance.lng_taxi = Double.valueOf(sp.getString("SolicitacaoSetupObj_lng_taxi", "0"));
            } catch (Exception e) {
                // ignora
            }

            // An empty string is skipped. Text that is not a number throws and is ignored, which
            // leaves perc_desconto null; the getter then reports 0.
            try {
                String desconto = sp.getString("SolicitacaoSetupObj_perc_desconto", "0");
                if (!Util.ehVazio(desconto)) {
                    instance.perc_desconto = Integer.valueOf(desconto);
                }
            } catch (Exception e) {
                // ignora
            }

            // The coupon is rebuilt only when a non-empty ID was stored. Because instance.cupom is
            // assigned last, a parse failure in either number leaves the coupon null instead of
            // half-filled.
            try {
                String cupom_id = sp.getString("SolicitacaoSetupObj_cupom_id", "");
                String cupom_codigo = sp.getString("SolicitacaoSetupObj_cupom_codigo", "");
                String cupom_perc_desconto = sp.getString("SolicitacaoSetupObj_cupom_perc_desconto", "0");
                String cupom_valor_desconto = sp.getString("SolicitacaoSetupObj_cupom_valor_desconto", "0");

                if (!Util.ehVazio(cupom_id)) {
                    DetalhesCorridaJson.Cupom cupom = new DetalhesCorridaJson.Cupom();
                    cupom.setId(cupom_id);
                    cupom.setCodigo(cupom_codigo);
                    cupom.setPerc_desconto(Integer.valueOf(cupom_perc_desconto));
                    cupom.setValorDesconto(Double.valueOf(cupom_valor_desconto));
                    instance.cupom = cupom;
                }
            } catch (Exception e) {
                // ignora
            }
        }
        // On the first call this returns the newly built object; on any later call it returns the
        // cached one.
        return instance;
    }

    // GETTERS SETTERS *************************************************************************************************************************

    // ---------- Local
    public String getClienteID() {
        return clienteID;
    }

    public void setClienteID(String clienteID) {
        this.clienteID = clienteID;
    }

    public String getTimestampSolicitacao() {
        return timestampSolicitacao;
    }

    public void setTimestampSolicitacao(String timestampSolicitacao) {
        this.timestampSolicitacao = timestampSolicitacao;
    }

    public String getData_hora_solicitacao() {
        return data_hora_solicitacao;
    }

    public void setData_hora_solicitacao(String data_hora_solicitacao) {
        this.data_hora_solicitacao = data_hora_solicitacao;
    }


    // ---------- API

    public SolicitarTaxiObj.SolicitarTaxiJson getSolicitacao() {
        return solicitacao;
    }

    public void setSolicitacao(SolicitarTaxiObj.SolicitarTaxiJson solicitacao) {
        this.solicitacao = solicitacao;
    }

    public String getTaxistaID() {
        return taxistaID;
    }

    public void setTaxistaID(String taxistaID) {
        this.taxistaID = taxistaID;
    }

    /**
     * Returns null instead of throwing when there is no request object.
     */
    public String getSolicitacaoID() {
        String s = null;
        try {
            s = getSolicitacao().getId();
        } catch (Exception e) {
            // ignora
        }
        return s;
    }

    /**
     * Empties the whole preferences file with a synchronous commit. It then nulls the singleton so
     * that carregar builds a fresh object from defaults, with sub-objects loaded through their own
     * carregar. The object created on the first line is discarded at that point.
     */
    public static SolicitacaoSetupObj reset(Context ctx) {
        instance = new SolicitacaoSetupObj();
        SharedPreferences sp = ctx.getSharedPreferences("SHARED_PREFS_SOLICITACAO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.clear();

        editor.commit();

        instance = null;

        return SolicitacaoSetupObj.carregar(ctx);
    }

    /**
     * Blanks this same instance in place, so any caller holding a reference sees the empty state,
     * and then empties the preferences file. The client and rating sub-objects are told to clear
     * themselves; the address sub-object is not touched here.
     */
    public void apagar(Context ctx) {
        setClienteID("");
        setTaxistaID("");
        setNumero_autorizacao("");
        // A fresh request is created and given a status at once, so later
        // getSolicitacao().getStatusSolicitacao() calls do not return null.
        setSolicitacao(new SolicitarTaxiObj().new SolicitarTaxiJson());
        getSolicitacao().setStatus_solicitacao(new SolicitarTaxiObj().new StatusSolicitacaoObj());
        setRegistroCorrida(new RegistroCorridaObj());
        setMotivoCancelamento(new MotivoCancelamentoObj().new MotivoCancelamentoJson());
        setCanceladaPeloCliente(false);
        setTimestampSolicitacao("");
        setData_hora_solicitacao("");
        setDadosTaxi("");
        setCorridaCoorporativa(false);
        setRequerFinalizacao(false);
        setRequerValor(false);
        setRequerObs(false);
        setSolicitacao_via_app(false);
        setPassou_arredores_local(false);
        setEntradaPeloPassageiro(false);
        setReferencia_partida("");
        setAviso_taxista("");
        setTipo_pagamento("");
        setEmpresa("");
        setBairro_destino("");
        setEndereco_destino("");
        setValor_corrida("");
        setValor_corrida_integral("");
        setValor_cupom("");
        setValor_desconto("");

        setKm("0");
        setSec("0");
        // Through the setter, null is stored as "", so getMetodoCalculoCorrida parses an empty
        // string afterwards.
        setMetodoCalculoCorrida(null);
        setTipo_pagamento_tipo(null);
        setPerc_desconto(null);
        setCupom(null);
        setTarifaCategoria(null);
        setEstimativa_km_passageiro(0.0);
        setEstimativa_segundos_passageiro(0.0);

        // Set directly to null: getBandeira_chamada returns null until the next details update or
        // reload. A salvar run in that state removes the bandeira keys.
        bandeira_chamada = null;

        cliente.apagar(ctx);
        avaliacao.apagar(ctx);

        SharedPreferences sp = ctx.getSharedPreferences("SHARED_PREFS_SOLICITACAO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The clear runs after the in-memory reset, leaving the file empty; the next salvar writes
        // everything back from the blank fields.
        editor.clear();

        editor.commit();
    }

    public RegistroCorridaObj getRegistroCorrida() {
        return registroCorrida;
    }

    public void setRegistroCorrida(RegistroCorridaObj registroCorrida) {
        this.registroCorrida = registroCorrida;
    }

    public String getDadosTaxi() {
        return dadosTaxi;
    }

    public void setDadosTaxi(String dadosTaxi) {
        this.dadosTaxi = dadosTaxi;
    }

    public EnderecoSolicitacaoSetupObj getEndereco() {
        return endereco;
    }

    public void setEndereco(EnderecoSolicitacaoSetupObj endereco) {
        this.endereco = endereco;
    }

    /**
     * Does nothing when obj is null. Otherwise it copies the response into this object and its
     * address and client sub-objects, then persists everything with salvar as the last step.
     */
    public void updateFromDetalhesCorrida(Context ctx, DetalhesCorridaJson obj) {

        if(obj != null) {
            // The flag goes through getSafeBoolean before being stored, so the field holds a plain
            // value rather than the response's possibly null Boolean.
            setRequerFinalizacao(Util.getSafeBoolean(obj.getRequer_finalizacao()));
            Util.dlog("/n/n/n/nREQUER FINALIZACAO = " + getRequerFinalizacao() + "/n/n/n/n");
            setNumero_autorizacao(Util.getSafeString(obj.getNumero_autorizacao()));


            setReferencia_partida(Util.getSafeString(obj.getReferencia_partida()));

            setAviso_taxista(Util.getSafeString(obj.getAviso_taxista()));

            String tp = Util.getSafeString(obj.getTipo_pagamento());

            setTipo_pagamento(tp);

            // The ride counts as corporate when the payment type equals the data string of
            // ETICKET, VOUCHER or E_TICKET. For example, a payment type equal to VOUCHER's data
            // gives true, and an empty type gives false.
            setCorridaCoorporativa(TipoPagamentoEnum.ETICKET.getData().equals(tp) || TipoPagamentoEnum.VOUCHER.getData().equals(tp) || TipoPagamentoEnum.E_TICKET.getData().equals(tp));

            // The status part of the response may be null; in that case null is passed to
            // getSafeBoolean.
            Boolean r_val = obj.getStatusSolicitacao() != null ? obj.getStatusSolicitacao().getRequer_valor() : null;
            setRequerValor(Util.getSafeBoolean(r_val));

            Boolean r_obs = obj.getStatusSolicitacao() != null ? obj.getStatusSolicitacao().getRequer_obs() : null;
            setRequerObs(Util.getSafeBoolean(r_obs));

            // Stored as given, possibly null; getSolicitacao_via_app reads null as false.
            setSolicitacao_via_app(obj.getSolicitacao_via_app());

            setPassou_arredores_local(Util.getSafeBoolean(obj.getPassou_arredores_local()));

            // Percentage, coupon, payment subtype and tariff are stored as the response's own
            // objects and values, not as copies.
            setPerc_desconto(obj.getPerc_desconto());
            setCupom(obj.getCupom());
            setTipo_pagamento_tipo(obj.getTipo_pagamento_tipo());
            setTarifaCategoria(obj.getTarifaCategoria());


            setData_hora_solicitacao(obj.getData_hora_solicitacao());

            // The company is replaced only when the response names one; otherwise the previous
            // company name stays.
            if(obj.getEmpresa()!=null) {
                setEmpresa(Util.getSafeString(obj.getEmpresa().getNome()));
            }

            setBairro_destino(Util.getSafeString(obj.getBairro_destino()));
            setEndereco_destino(Util.getSafeString(obj.getEndereco_destino()));

            setValor_corrida(Util.getSafeString(obj.getValor_corrida()));
            setValor_desconto(Util.getSafeString(obj.getValor_desconto()));
            setValor_cupom(Util.getSafeString(obj.getValor_cupom()));
            setValor_corrida_integral(Util.getSafeString(obj.getValor_corrida_integral()));

            // The response has to carry a bandeira for this line to work. copy() is stored, so the
            // kept bandeira is a separate object from the one in the response.
            setBandeira_chamada(obj.getBandeira_chamada().copy());

            // The record is updated in place. When the response has none, only the name and code
            // become null, and the en and es names keep their earlier values.
            if(obj.getRegistroCorrida()!=null) {
                this.registroCorrida.setNome(obj.getRegistroCorrida().getNome());
                this.registroCorrida.setNome_en(obj.getRegistroCorrida().getNome_en());
                this.registroCorrida.setNome_es(obj.getRegistroCorrida().getNome_es());
                this.registroCorrida.setRegistro(obj.getRegistroCorrida().getRegistro());
            } else {
                this.registroCorrida.setNome(null);
                this.registroCorrida.setRegistro(null);
            }

            // A new request object replaces the old one. Any reference to the previous request
            // taken before this call no longer reflects the current state.
            SolicitarTaxiObj.SolicitarTaxiJson sol = new SolicitarTaxiObj().new SolicitarTaxiJson();

            sol.setId(obj.getId());

            SolicitarTaxiObj.StatusSolicitacaoObj status = new SolicitarTaxiObj().new StatusSolicitacaoObj();
            // Without a status in the response, the new request carries an empty status object,
            // and salvar then writes its null texts.
            if(obj.getStatusSolicitacao()!= null) {
                status.setMensagem_cliente(obj.getStatusSolicitacao().getMensagem_cliente());
                status.setMensagem_cliente_en(obj.getStatusSolicitacao().getMensagem_cliente_en());
                status.setMensagem_cliente_es(obj.getStatusSolicitacao().getMensagem_cliente_es());
                status.setNome(obj.getStatusSolicitacao().getNome());
                status.setNome_es(obj.getStatusSolicitacao().getNome_es());
                status.setNome_en(obj.getStatusSolicitacao().getNome_en());
                status.setStatus(obj.getStatusSolicitacao().getStatus());
                status.setRequer_valor(obj.getStatusSolicitacao().getRequer_valor());
                status.setRequer_obs(obj.getStatusSolicitacao().getRequer_obs());
            }

            sol.setStatus_solicitacao(status);

            setSolicitacao(sol);

            // The client ID goes into both this object and the client sub-object; the sub-object's
            // surname is taken from the response's fantasia field.
            if(obj.getCliente()!=null) {
                setClienteID(obj.getCliente().getId());
                cliente.setBairro(obj.getCliente().getBairro());
                cliente.setEmail(obj.getCliente().getEmail());
                cliente.setEndereco(obj.getCliente().getEndereco());
                cliente.setId(obj.getCliente().getId());
                cliente.setNome_contato(obj.getCliente().getNome_contato());
                cliente.setNome_razao(obj.getCliente().getNome_razao());
                cliente.setSobrenome(obj.getCliente().getSobrenome_fantasia());
                cliente.setTelefone(obj.getCliente().getTelefone());
                cliente.setTipo_cliente(obj.getCliente().getTipo_cliente());
            }

            // The cancellation reason is overwritten only when the response has one; otherwise the
            // earlier reason is kept.
            if(obj.getMotivoCancelamento()!=null) {
                this.motivoCancelamento.setId(obj.getMotivoCancelamento().getId());
                this.motivoCancelamento.setMotivo(obj.getMotivoCancelamento().getMotivo());
                this.motivoCancelamento.setMotivo_en(obj.getMotivoCancelamento().getMotivo_en());
                this.motivoCancelamento.setMotivo_es(obj.getMotivoCancelamento().getMotivo_es());
            }

            this.canceladaPeloCliente = Util.getSafeBoolean(obj.getCancelada_pelo_cliente());

            // The passenger and departure data go into the address sub-object, which salvar then
            // saves through its own salvar.
            this.endereco.setNome(obj.getNome_passageiro());
            this.endereco.setTelefone(obj.getTelefone_passageiro());
            this.endereco.setQtdPassageiros(obj.getPassageiros());
            this.endereco.setObservacao(obj.getObservacao());
            this.endereco.setEndereco(obj.getEndereco_partida());
            this.endereco.setComplemento(obj.getComplemento_partida());
            this.endereco.setBairro(obj.getBairro_partida());
            this.endereco.setCidade(obj.getNome_cidade_partida());
            this.endereco.setLat(obj.getLat_partida());
            this.endereco.setLng(obj.getLng_partida());
            this.endereco.setEnderecoDesejado(obj.getEnderecoDesejado());
            this.endereco.setBairroDesejado(obj.getBairroDesejado());
            this.endereco.setLatDesejado(obj.getLatDesejado());
            this.endereco.setLngDesejado(obj.getLngDesejado());

            this.estimativa_km_passageiro = obj.getEstimativa_km_passageiro();
            this.estimativa_segundos_passageiro = obj.getEstimativa_segundos_passageiro();

            this.setPermite_mensagem_cliente(obj.getPermite_mensagem_cliente());

            this.setMetodoCalculoCorrida(obj.getMetodo_calculo_corrida());

            // Everything copied above, including the sub-objects, reaches storage only through
            // this call.
            salvar(ctx);
        }
    }

    /**
     * Takes an untyped response. A non-null bundle must be a DefaultObj, because it is cast before
     * any type check. A failed response returns early. A null bundle passes the first check but
     * fails instanceof, so nothing changes.
     */
    public void updateFromStatusCorrida(Context ctx, Object bundle) {

        if(bundle != null && !((DefaultObj)bundle).isSuccess()) {
            return ;
        }

        if(bundle instanceof StatusCorridaTaxistaObj) {
            StatusCorridaTaxistaObj.StatusCorridaJson obj = ((StatusCorridaTaxistaObj)bundle).getResponse();

            if (obj != null) {
                setAviso_taxista(Util.getSafeString(obj.getAviso_taxista()));
                // As in the details update, the record is changed in place, and a missing record
                // nulls only its name and code.
                if(obj.getRegistroCorrida()!=null) {
                    this.registroCorrida.setNome(obj.getRegistroCorrida().getNome());
                    this.registroCorrida.setNome_en(obj.getRegistroCorrida().getNome_en());
                    this.registroCorrida.setNome_es(obj.getRegistroCorrida().getNome_es());
                    this.registroCorrida.setRegistro(obj.getRegistroCorrida().getRegistro());
                } else {
                    this.registroCorrida.setNome(null);
                    this.registroCorrida.setRegistro(null);
                }
                // Only the status code is replaced; the status texts stay as they were after the
                // last details update.
                if(getSolicitacao() != null && getSolicitacao().getStatusSolicitacao()!=null) {
                    getSolicitacao().getStatusSolicitacao().setStatus(obj.getStatusSolicitacao_status());
                }


                // The reason fields are overwritten only when the status response includes a
                // reason.
                if(obj.getMotivoCancelamento()!=null) {
                    this.motivoCancelamento.setMotivo(obj.getMotivoCancelamento().getMotivo());
                    this.motivoCancelamento.setMotivo_en(obj.getMotivoCancelamento().getMotivo_en());
                    this.motivoCancelamento.setMotivo_es(obj.getMotivoCancelamento().getMotivo_es());
                    this.motivoCancelamento.setId(obj.getMotivoCancelamento().getId());
                }

                if(obj.getMotivoCancelamento()!=null) {
                    this.motivoCancelamento.setId(obj.getMotivoCancelamento().getId());
                    this.motivoCancelamento.setMotivo(obj.getMotivoCancelamento().getMotivo());
                    this.motivoCancelamento.setMotivo_en(obj.getMotivoCancelamento().getMotivo_en());
                    this.motivoCancelamento.setMotivo_es(obj.getMotivoCancelamento().getMotivo_es());
                }

                // The cancellation flag is always replaced in this branch, with the response value
                // passed through getSafeBoolean.
                this.canceladaPeloCliente = Util.getSafeBoolean(obj.getCancelada_pelo_cliente());


                this.estimativa_km_passageiro = obj.getEstimativa_km_passageiro();
                this.estimativa_segundos_passageiro = obj.getEstimativa_segundos_passageiro();

                // Saves only when the response carried a body.
                salvar(ctx);
            }
        }

    }

    public MotivoCancelamentoObj.MotivoCancelamentoJson getMotivoCancelamento() {
        return motivoCancelamento;
    }

    public void setMotivoCancelamento(MotivoCancelamentoObj.MotivoCancelamentoJson motivoCancelamento) {
        this.motivoCancelamento = motivoCancelamento;
    }

    public Boolean getEntradaPeloPassageiro() {
        return entradaPeloPassageiro;
    }

    public void setEntradaPeloPassageiro(Boolean entradaPeloPassageiro) {
        this.entradaPeloPassageiro = entradaPeloPassageiro;
    }

    public ClienteSolicitacaoSetupObj getCliente() {
        return cliente;
    }

    public void setCliente(ClienteSolicitacaoSetupObj cliente) {
        this.cliente = cliente;
    }

    public Boolean getCanceladaPeloCliente() {
        return canceladaPeloCliente;
    }

    public void setCanceladaPeloCliente(Boolean canceladaPeloCliente) {
        this.canceladaPeloCliente = canceladaPeloCliente;
    }

    public AvaliacaoSetupObj getAvaliacao() {
        return avaliacao;
    }

    public void setAvaliacao(AvaliacaoSetupObj avaliacao) {
        this.avaliacao = avaliacao;
    }

    public Double getLat_taxi() {
        return lat_taxi;
    }

    public void setLat_taxi(Double lat_taxi) {
        this.lat_taxi = lat_taxi;
    }

    public Double getLng_taxi() {
        return lng_taxi;
    }

    public void setLng_taxi(Double lng_taxi) {
        this.lng_taxi = lng_taxi;
    }

    public Boolean getCorridaCoorporativa() {
        return corridaCoorporativa;
    }

    public void setCorridaCoorporativa(Boolean corridaCoorporativa) {
        this.corridaCoorporativa = corridaCoorporativa;
    }

    public Boolean getRequerValor() {
        return requerValor;
    }

    public void setRequerValor(Boolean requerValor) {
        this.requerValor = requerValor;
    }

    public Boolean getRequerObs() {
        return requerObs;
    }

    public void setRequerObs(Boolean requerObs) {
        this.requerObs = requerObs;
    }

    /**
     * Any null along the request, status or code chain throws inside the try, which makes the
     * result false instead of an error.
     */
    public boolean isOrderAccepted() {
        boolean accepted = false;
        try {
            String status = getSolicitacao().getStatusSolicitacao().getStatus();
            accepted = isOrderAccepted(status);
        } catch (Exception e) {
            // ignora
        }
        return accepted;
    }

    /**
     * True only for the data strings of ACEITO or EM_ANDAMENTO; null or any other status gives
     * false, since the enum string is the receiver of equals.
     */
    public boolean isOrderAccepted(String st) {
        return StatusSolicitacaoEnum.ACEITO.getData().equals(st) || StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(st);
    }


    public String getReferencia_partida() {
        return referencia_partida;
    }

    public void setReferencia_partida(String referencia_partida) {
        this.referencia_partida = referencia_partida;
    }

    /**
     * Returns the notice after Util.removePagamentoDeAlerta has processed it using the payment
     * subtype and the company. The field itself keeps the raw text, and salvar stores that raw
     * field.
     */
    public String getAviso_taxista() {
        return Util.removePagamentoDeAlerta(this.aviso_taxista,this.getTipo_pagamento_tipo(),this.empresa);
    }

    public void setAviso_taxista(String aviso_taxista) {
        this.aviso_taxista = aviso_taxista;
    }

    public String getTipo_pagamento() {
        return tipo_pagamento;
    }

    public void setTipo_pagamento(String tipo_pagamento) {
        this.tipo_pagamento = tipo_pagamento;
    }

    public String getBairro_destino() {
        return bairro_destino;
    }

    public void setBairro_destino(String bairro_destino) {
        this.bairro_destino = bairro_destino;
    }

    public String getEndereco_destino() {
        return endereco_destino;
    }

    public void setEndereco_destino(String endereco_destino) {
        this.endereco_destino = endereco_destino;
    }

    public String getValor_corrida() {
        return valor_corrida;
    }

    public void setValor_corrida(String valor_corrida) {
        this.valor_corrida = valor_corrida;
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    public String getNumero_autorizacao() {
        return numero_autorizacao;
    }

    public void setNumero_autorizacao(String numero_autorizacao) {
        this.numero_autorizacao = numero_autorizacao;
    }

    public Boolean getRequerFinalizacao() {
        return requerFinalizacao;
    }

    public void setRequerFinalizacao(Boolean requerFinalizacao) {
        this.requerFinalizacao = requerFinalizacao;
    }

    public String getKm() {
        return km;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public String getSec() {
        return sec;
    }

    public void setSec(String sec) {
        this.sec = sec;
    }

    /**
     * Reads and clears the flag in one call: a second call returns false unless salvarRegistro ran
     * in between.
     */
    public boolean getHouveModificacao() {
        boolean aux = this.houveModificacao;
        this.clearHouveModificacao();
        return aux;
    }

    public void setHouveModificacao() {
        this.houveModificacao = true;
    }

    public void clearHouveModificacao() {
        this.houveModificacao = false;
    }

    /**
     * Treats a null flag as false, so callers get a primitive without unboxing null.
     */
    public boolean getSolicitacao_via_app() {
        return ((this.solicitacao_via_app!=null)&&(this.solicitacao_via_app));
    }

    public void setSolicitacao_via_app(Boolean solicitacao_via_app) {
        this.solicitacao_via_app = solicitacao_via_app;
    }



    /**
     * Replaces a null percentage with 0 in the field itself, so after the first read the field is
     * no longer null.
     */
    public Integer getPerc_desconto() {
        if (perc_desconto == null) perc_desconto = 0;
        return perc_desconto;
    }

    public void setPerc_desconto(Integer perc_desconto) {
        this.perc_desconto = perc_desconto;
    }

    public String getTipo_pagamento_tipo() {
        return tipo_pagamento_tipo;
    }

    public void setTipo_pagamento_tipo(String tipo_pagamento_tipo) {
        this.tipo_pagamento_tipo = tipo_pagamento_tipo;
    }

    public DetalhesCorridaJson.TarifaCategoria getTarifaCategoria() {
        return tarifaCategoria;
    }

    /**
     * False when no category object is set; otherwise the category object decides.
     */
    public boolean hasTarifaCategoria() {
        return tarifaCategoria == null ? false : tarifaCategoria.hasTarifaCategoria();
    }

    public void setTarifaCategoria(DetalhesCorridaJson.TarifaCategoria tarifaCategoria) {
        this.tarifaCategoria = tarifaCategoria;
    }

    public DetalhesCorridaJson.DadosBandeira getBandeira_chamada() {
        return this.bandeira_chamada;
    }

    public void setBandeira_chamada(DetalhesCorridaJson.DadosBandeira bandeira_chamada) {
        this.bandeira_chamada = bandeira_chamada;
    }

    public Double getEstimativaKmPassageiro() {
        return estimativa_km_passageiro;
    }

    public void setEstimativa_km_passageiro(Double estimativa_km_passageiro) {
        this.estimativa_km_passageiro = estimativa_km_passageiro;
    }

    public Double getEstimativaSegundosPassageiro() {
        return estimativa_segundos_passageiro;
    }

    public void setEstimativa_segundos_passageiro(Double estimativa_segundos_passageiro) {
        this.estimativa_segundos_passageiro = estimativa_segundos_passageiro;
    }

    public boolean getPermite_mensagem_cliente() {
        return permite_mensagem_cliente;
    }

    public void setPermite_mensagem_cliente(boolean permite_mensagem_cliente) {
        this.permite_mensagem_cliente = permite_mensagem_cliente;
    }

    /**
     * True only for a positive member discount percentage; an unset percentage counts as 0.
     */
    public boolean temDesconto() {
        return getPerc_desconto() > 0;
    }

    public boolean temCupom() {
        return getCupom() != null;
    }

    /**
     * A value discount takes precedence when both are set. For example, value 5.0 with 10 percent
     * gives VALOR; value 0 with 10 percent gives PERCENTUAL; both at 0 give null. A coupon that
     * gives null here is handled as a percentage by getValor_corrida_integral.
     */
    public DetalhesCorridaJson.TipoCupomEnum getTipoCupom() {
        if (temCupom()) {
            if (cupom.getValorDesconto() > 0.1) {
                return DetalhesCorridaJson.TipoCupomEnum.VALOR;
            } else if (cupom.getPerc_desconto() > 0.1) {
                return DetalhesCorridaJson.TipoCupomEnum.PERCENTUAL;
            }
        }
        return null;
    }

    public DetalhesCorridaJson.Cupom getCupom() {
        return cupom;
    }

    public void setCupom(DetalhesCorridaJson.Cupom cupom) {
        this.cupom = cupom;
    }

    /**
     * Computed only when no full fare is stored, and the result is cached in the field; it reaches
     * preferences only on the next salvar. valor_corrida must hold a number here, because
     * Double.parseDouble throws on an empty or non-numeric string.
     */
    public String getValor_corrida_integral() {
        if (Util.ehVazio(valor_corrida_integral)) {
            double corrida = Double.parseDouble(getValor_corrida());
            if (temCupom()) {
                if (getTipoCupom() == DetalhesCorridaJson.TipoCupomEnum.VALOR) {
                    // Example: a fare of "20" with a VALOR coupon worth 5 becomes 25.0.
                    corrida += getCupom().getValorDesconto();
                } else {
                    // Any coupon not classed as VALOR falls to this branch. A coupon of 10 percent
                    // on 20 adds 0.1 times 20, giving about 22.0 (float rounding can add tiny
                    // digits).
                    float perc = getCupom().getPerc_desconto() / 100.0f;
                    corrida += perc * corrida;
                }
            }
            // The member discount is applied after the coupon, on the already increased amount,
            // and is also saved as valor_desconto. Continuing the VALOR example: 25 percent of
            // 25.0 gives diff 6.25, so valor_desconto becomes "6.25" and the fare 31.25.
            if (temDesconto()) {
                float perc = getPerc_desconto() / 100.0f;
                double diff = perc * corrida;
                setValor_desconto("" + diff);
                corrida += diff;
            }
            // Stored by string concatenation, so the traced example caches "31.25".
            valor_corrida_integral = "" + corrida;
        }
        return valor_corrida_integral;
    }

    public void setValor_corrida_integral(String valor_corrida_integral) {
        this.valor_corrida_integral = valor_corrida_integral;
    }

    public String getValor_desconto() {
        // A null discount is reported as "0" so callers can parse the result without a null check.
        return valor_desconto == null ? "0" : valor_desconto;
    }

    public void setValor_desconto(String valor_desconto) {
        this.valor_desconto = valor_desconto;
    }

    public String getValor_cupom() {
        // A null coupon value is reported as "0", in the same way as the discount getter.
        return valor_cupom == null ? "0" : valor_cupom;
    }

    public void setValor_cupom(String valor_cupom) {
        this.valor_cupom = valor_cupom;
    }

    public Boolean getPassou_arredores_local() {
        return passou_arredores_local;
    }

    public void setPassou_arredores_local(Boolean passou_arredores_local) {
        this.passou_arredores_local = passou_arredores_local;
    }

    public MetodoCalculoCorridaEnum getMetodoCalculoCorrida() {
        // Parses the stored string on every call, so an empty or unknown string yields whatever
        // fromString returns for it.
        return MetodoCalculoCorridaEnum.fromString(this.metodo_calculo_corrida);
    }

    public void setMetodoCalculoCorrida(MetodoCalculoCorridaEnum metodo_calculo_corrida) {
        // The enum is stored as its data string so that salvar and carregar can keep it as plain
        // text; null becomes "".
        if(metodo_calculo_corrida!=null) {
            this.metodo_calculo_corrida = metodo_calculo_corrida.getData();
        } else {
            this.metodo_calculo_corrida = "";
        }
    }

    public boolean isPreCalculadoFixo() {
        // Compares enum constants by identity. When no method is set, fromString decides the
        // result, and each of these three checks is true only when its own constant comes back.
        return getMetodoCalculoCorrida() == MetodoCalculoCorridaEnum.PRE_CALCULADO_FIXO;
    }

    public boolean isPreCalculadoVariavel() {
        return getMetodoCalculoCorrida() == MetodoCalculoCorridaEnum.PRE_CALCULADO_VARIVEL;
    }

    public boolean isPosCalculado() {
        return getMetodoCalculoCorrida() == MetodoCalculoCorridaEnum.POS_CALCULADO;
    }
}
