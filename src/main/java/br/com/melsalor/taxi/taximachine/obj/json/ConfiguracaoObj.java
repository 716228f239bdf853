/*
 * Carries the configuration answer. The flat fields hold the general settings, and the nested
 * ConfiguracaoJson in response holds the settings of the flag. Nothing in the class writes these
 * fields; there are only getters, so the values arrive with the answer. Each getter returns the
 * field exactly as received and does no parsing or defaulting.
 */
package br.com.melsalor.taxi.taximachine.obj.json;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Request and answer of the server configuration for the driver (not the obj.shared
 * ConfiguracaoObj). The answer carries the general settings beside success and errors, and the
 * settings of the driver's flag in response.
 */
public class ConfiguracaoObj extends DefaultObj {

	private static final long serialVersionUID = 1L;

	/**
	 * Minutes, as text.
	 */
	private String tempoEspera;
	/**
	 * Minutes, as text.
	 */
	private String tempoInatividade;
	/**
	 * These are Boolean wrappers, not boolean, so each reads null when the answer omits it.
	 * Unboxing one in a condition without a null check throws NullPointerException.
	 */
	private Boolean permiteCadastrarTaxista;
	private Boolean taxista_envia_mensagem_geral;
	private Boolean exibeCorridasProgramadas;
	private Boolean exibeMapa;
	private Boolean exibe_taxistas_online;
	private Boolean confirmarMudancaStatusTaxi;
	private String siglaPais;
	private String siglaMoeda;
	private Boolean verificarRoot;
	private Boolean habilitaMacaneta;
	/**
	 * Null when the answer has no response part, so check it before reading the flag settings.
	 */
	private ConfiguracaoJson response;

	/**
	 * Returns the raw text. Parse it to minutes where needed, and handle null or non-numeric
	 * values.
	 */
	public String getTempoEspera() {
		return tempoEspera;
	}

	public String getTempoInatividade() {
		return tempoInatividade;
	}

	public Boolean getPermiteCadastrarTaxista() {
		return permiteCadastrarTaxista;
	}

	public Boolean getTaxista_envia_mensagem_geral() {
		return taxista_envia_mensagem_geral;
	}

	public Boolean getExibeCorridasProgramadas() {
		return exibeCorridasProgramadas;
	}

	public Boolean getExibeMapa() {
		return exibeMapa;
	}

	public Boolean getExibe_taxistas_online() {
		return exibe_taxistas_online;
	}

	public Boolean getConfirmarMudancaStatusTaxi() {
		return confirmarMudancaStatusTaxi;
	}

	public String getSiglaPais() {
		return siglaPais;
	}

	public String getSiglaMoeda() {
		return siglaMoeda;
	}

	public Boolean getVerificarRoot() {
		return verificarRoot;
	}

	public Boolean getHabilitaMacaneta() {
		return habilitaMacaneta;
	}

	public ConfiguracaoJson getResponse() {
		return response;
	}

	/**
	 * Settings of the driver's flag: the vehicle kind (TipoBandeiraEnum data), the payment types,
	 * the city and the address of the "about" page.
	 */
	public static class ConfiguracaoJson implements Serializable {

		private static final long serialVersionUID = 1L;

		private String tipoBandeira;
		private String tipo_pagamento;
		private String nome_cidade;
		private String urlSobre;

		public String getTipoBandeira() {
			return tipoBandeira;
		}

		public String getTipo_pagamento() {
			return tipo_pagamento;
		}

		public String getNome_cidade() {
			return nome_cidade;
		}

		public String getUrlSobre() {
			return urlSobre;
		}
	}
}
