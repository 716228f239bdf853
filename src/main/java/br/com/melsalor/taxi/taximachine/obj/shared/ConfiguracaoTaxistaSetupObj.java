/*
 * Caches the driver configuration sent by the server in a process-wide singleton and persists it.
 * carregar reads every key once per process, the setters change fields in memory only, and salvar
 * writes them all in one commit. Numbers, flags and texts each follow their own storage rule, so
 * that a round trip through salvar and carregar gives back the same values. Only
 * ultima_atualizacao and tipoBandeira have getters here; the other fields are only set and
 * persisted.
 */
package br.com.melsalor.taxi.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.melsalor.taxi.taximachine.util.Util;

/**
 * Holds the server configuration for the driver (as ConfiguracaoTaxistaUtil fetches it) and when it
 * was last refreshed, and mirrors it into the SHARED_PREFS_CONFIGURACAO_TAXISTA preferences file,
 * with every key prefixed by "ConfiguracaoTaxistaSetupObj_".
 */
public class ConfiguracaoTaxistaSetupObj
{
	/**
	 * The single instance shared through carregar.
	 */
	private static ConfiguracaoTaxistaSetupObj instance;

	/**
	 * In the format of Util.getCurrentDate; empty until the first refresh.
	 */
	private String ultima_atualizacao;
	/**
	 * Boxed so that an unknown value can be told apart from 0. carregar and salvar keep that
	 * difference by storing no key at all for null.
	 */
	private Integer tempo_espera;
	private Integer tempo_inatividade;
	/**
	 * Flags are boxed in memory but stored as primitives, so a null flag comes back as false after
	 * a round trip.
	 */
	private Boolean permite_cadastro_pelo_app;
	private Boolean taxista_envia_mensagem_geral;
	private Boolean exibir_programadas;
	/**
	 * A text code kept as is; it is empty when it was never saved.
	 */
	private String tipoBandeira;
	private Boolean exibir_mapa;
	private Boolean exibe_taxistas_online;
	private Boolean confirma_mudanca_status_taxi;
	private String siglaPais;
	private String siglaMoeda;
	private String tipo_pagamento;
	private String nomeCidadeBandeira;
	private String urlSobre;
	/**
	 * Follows the flag rule: it may be null in memory, but it is false after a reload.
	 */
	private Boolean verificarRoot;
	private Boolean habilitaMacaneta;

	/**
	 * Instances are created only through carregar.
	 */
	private ConfiguracaoTaxistaSetupObj() {
		// privado
	}

	/**
	 * Loads at most once per process; later calls return the same object and ignore ctx. Missing
	 * numbers stay null, missing flags are false and missing texts empty.
	 */
	public static synchronized ConfiguracaoTaxistaSetupObj carregar(Context ctx) {
		if(instance == null) {
			instance = new ConfiguracaoTaxistaSetupObj();
			// The file name is a literal here and again in salvar, so the two must change
			// together. Unlike the client and address objects, it does not go through Util.
			SharedPreferences sp = ctx.getSharedPreferences("SHARED_PREFS_CONFIGURACAO_TAXISTA", Context.MODE_PRIVATE);
			instance.ultima_atualizacao = sp.getString("ConfiguracaoTaxistaSetupObj_ultima_atualizacao", "");
			// getInt alone cannot tell a missing key from a stored 0, so contains is checked
			// first. Example: an absent key gives null, a stored 30 gives Integer 30, and a stored
			// 0 gives Integer 0, not null.
			instance.tempo_espera = sp.contains("ConfiguracaoTaxistaSetupObj_tempo_espera") ? Integer.valueOf(sp.getInt("ConfiguracaoTaxistaSetupObj_tempo_espera", 0)) : null;
			instance.tempo_inatividade = sp.contains("ConfiguracaoTaxistaSetupObj_tempo_inatividade") ? Integer.valueOf(sp.getInt("ConfiguracaoTaxistaSetupObj_tempo_inatividade", 0)) : null;
			// A missing flag reads as false, the same value a null flag is saved as, so absent and
			// null end up equal.
			instance.permite_cadastro_pelo_app = sp.getBoolean("ConfiguracaoTaxistaSetupObj_permite_cadastro_pelo_app", false);
			instance.taxista_envia_mensagem_geral = sp.getBoolean("ConfiguracaoTaxistaSetupObj_taxista_envia_mensagem_geral", false);
			instance.exibir_programadas = sp.getBoolean("ConfiguracaoTaxistaSetupObj_exibir_programadas", false);
			// A missing text reads as empty. A null text passed to putString removes the key, so
			// it also comes back as empty.
			instance.tipoBandeira = sp.getString("ConfiguracaoTaxistaSetupObj_tipoBandeira", "");
			instance.exibir_mapa = sp.getBoolean("ConfiguracaoTaxistaSetupObj_exibir_mapa", false);
			instance.exibe_taxistas_online = sp.getBoolean("ConfiguracaoTaxistaSetupObj_exibe_taxistas_online", false);
			instance.confirma_mudanca_status_taxi = sp.getBoolean("ConfiguracaoTaxistaSetupObj_confirma_mudanca_status_taxi", false);
			instance.siglaPais = sp.getString("ConfiguracaoTaxistaSetupObj_siglaPais", "");
			instance.siglaMoeda = sp.getString("ConfiguracaoTaxistaSetupObj_siglaMoeda", "");
			instance.tipo_pagamento = sp.getString("ConfiguracaoTaxistaSetupObj_tipo_pagamento", "");
			instance.nomeCidadeBandeira = sp.getString("ConfiguracaoTaxistaSetupObj_nomeCidadeBandeira", "");
			instance.urlSobre = sp.getString("ConfiguracaoTaxistaSetupObj_urlSobre", "");
			instance.verificarRoot = sp.getBoolean("ConfiguracaoTaxistaSetupObj_verificarRoot", false);
			instance.habilitaMacaneta = sp.getBoolean("ConfiguracaoTaxistaSetupObj_habilitaMacaneta", false);
		}
		return instance;
	}

	/**
	 * A null number removes its key; a null flag is written as false.
	 */
	public void salvar(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("SHARED_PREFS_CONFIGURACAO_TAXISTA", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putString("ConfiguracaoTaxistaSetupObj_ultima_atualizacao", this.ultima_atualizacao);
		// Removing the key for null keeps the contains check in carregar accurate, so a later load
		// returns null rather than an old number. Example: tempo_espera is saved as 30, then set
		// to null and saved again; it now loads as null.
		if(this.tempo_espera != null) {
			editor.putInt("ConfiguracaoTaxistaSetupObj_tempo_espera", this.tempo_espera);
		} else {
			editor.remove("ConfiguracaoTaxistaSetupObj_tempo_espera");
		}
		if(this.tempo_inatividade != null) {
			editor.putInt("ConfiguracaoTaxistaSetupObj_tempo_inatividade", this.tempo_inatividade);
		} else {
			editor.remove("ConfiguracaoTaxistaSetupObj_tempo_inatividade");
		}
		editor.putBoolean("ConfiguracaoTaxistaSetupObj_permite_cadastro_pelo_app", Util.getSafeBoolean(this.permite_cadastro_pelo_app));
		editor.putBoolean("ConfiguracaoTaxistaSetupObj_taxista_envia_mensagem_geral", Util.getSafeBoolean(this.taxista_envia_mensagem_geral));
		editor.putBoolean("ConfiguracaoTaxistaSetupObj_exibir_programadas", Util.getSafeBoolean(this.exibir_programadas));
		// Texts are written as they are; a null text removes its key.
		editor.putString("ConfiguracaoTaxistaSetupObj_tipoBandeira", this.tipoBandeira);
		editor.putBoolean("ConfiguracaoTaxistaSetupObj_exibir_mapa", Util.getSafeBoolean(this.exibir_mapa));
		editor.putBoolean("ConfiguracaoTaxistaSetupObj_exibe_taxistas_online", Util.getSafeBoolean(this.exibe_taxistas_online));
		editor.putBoolean("ConfiguracaoTaxistaSetupObj_confirma_mudanca_status_taxi", Util.getSafeBoolean(this.confirma_mudanca_status_taxi));
		editor.putString("ConfiguracaoTaxistaSetupObj_siglaPais", this.siglaPais);
		editor.putString("ConfiguracaoTaxistaSetupObj_siglaMoeda", this.siglaMoeda);
		editor.putString("ConfiguracaoTaxistaSetupObj_tipo_pagamento", this.tipo_pagamento);
		editor.putString("ConfiguracaoTaxistaSetupObj_nomeCidadeBandeira", this.nomeCidadeBandeira);
		editor.putString("ConfiguracaoTaxistaSetupObj_urlSobre", this.urlSobre);
		editor.putBoolean("ConfiguracaoTaxistaSetupObj_verificarRoot", Util.getSafeBoolean(this.verificarRoot));
		editor.putBoolean("ConfiguracaoTaxistaSetupObj_habilitaMacaneta", Util.getSafeBoolean(this.habilitaMacaneta));

		// All the puts and removes above take effect together in this one commit.
		editor.commit();
	}

	public String getUltima_atualizacao() {
		return ultima_atualizacao;
	}

	/**
	 * Changes the date in memory only; salvar must follow for it to survive a restart.
	 */
	public void setUltima_atualizacao(String ultima_atualizacao) {
		this.ultima_atualizacao = ultima_atualizacao;
	}

	/**
	 * Setting null here makes the next salvar drop the stored value.
	 */
	public void setTempo_espera(Integer tempo_espera) {
		this.tempo_espera = tempo_espera;
	}

	public void setTempo_inatividade(Integer tempo_inatividade) {
		this.tempo_inatividade = tempo_inatividade;
	}

	public void setPermite_cadastro_pelo_app(Boolean permite_cadastro_pelo_app) {
		this.permite_cadastro_pelo_app = permite_cadastro_pelo_app;
	}

	public void setTaxista_envia_mensagem_geral(Boolean taxista_envia_mensagem_geral) {
		this.taxista_envia_mensagem_geral = taxista_envia_mensagem_geral;
	}

	public void setExibir_programadas(Boolean exibir_programadas) {
		this.exibir_programadas = exibir_programadas;
	}

	/**
	 * Compared with the data of TipoBandeiraEnum (Util.isMotoTaxi, Util.isTaxiExecutivo).
	 */
	public String getTipoBandeira() {
		return tipoBandeira;
	}

	/**
	 * Updates memory only. Code that reads getTipoBandeira sees the change at once, and salvar
	 * persists it.
	 */
	public void setTipoBandeira(String tipoBandeira) {
		this.tipoBandeira = tipoBandeira;
	}

	public void setExibir_mapa(Boolean exibir_mapa) {
		this.exibir_mapa = exibir_mapa;
	}

	public void setExibe_taxistas_online(Boolean exibe_taxistas_online) {
		this.exibe_taxistas_online = exibe_taxistas_online;
	}

	public void setConfirma_mudanca_status_taxi(Boolean confirma_mudanca_status_taxi) {
		this.confirma_mudanca_status_taxi = confirma_mudanca_status_taxi;
	}

	public void setSiglaPais(String siglaPais) {
		this.siglaPais = siglaPais;
	}

	public void setSiglaMoeda(String siglaMoeda) {
		this.siglaMoeda = siglaMoeda;
	}

	public void setTipo_pagamento(String tipo_pagamento) {
		this.tipo_pagamento = tipo_pagamento;
	}

	public void setNomeCidadeBandeira(String nomeCidadeBandeira) {
		this.nomeCidadeBandeira = nomeCidadeBandeira;
	}

	public void setUrlSobre(String urlSobre) {
		this.urlSobre = urlSobre;
	}

	public void setVerificarRoot(Boolean verificarRoot) {
		this.verificarRoot = verificarRoot;
	}

	public void setHabilitaMacaneta(Boolean habilitaMacaneta) {
		this.habilitaMacaneta = habilitaMacaneta;
	}
}
