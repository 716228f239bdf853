/*
 * Mirrors the details answer field by field. Most values stay as the text received, such as the
 * money amounts and the request date, and nested types group the fare, flag, cupom, company and
 * client. Two getters translate codes into enums: getMetodo_calculo_corrida and
 * DadosBandeira.getTipo_taximetro. The taximeter getter and the cupom getters replace missing
 * values with defaults, while every other getter returns its field as stored. Only
 * TarifaCategoria, DadosBandeira and Cupom have setters; the outer class and Empresa and Cliente
 * are read-only here.
 */
package br.com.melsalor.taxi.taximachine.obj.json;

import br.com.melsalor.taxi.taximachine.obj.enumerator.MetodoCalculoCorridaEnum;
import br.com.melsalor.taxi.taximachine.obj.enumerator.TipoTaximetroEnum;

import java.io.Serializable;

/**
 * Full details of the driver's current ride, as answered by the ride details polling and applied
 * by SolicitacaoSetupObj.updateFromDetalhesCorrida.
 */
public class DetalhesCorridaJson implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The ride id as text, null when absent.
	 */
	private String id;
	/**
	 * Nested parts built from other classes. Each is null when the answer lacks that part, so
	 * check before calling into it.
	 */
	private SolicitarTaxiObj.StatusSolicitacaoObj statusSolicitacao;
	private RegistroCorridaObj registroCorrida;
	private MotivoCancelamentoObj.MotivoCancelamentoJson motivoCancelamento;
	/**
	 * These Boolean wrappers (cancelada_pelo_cliente, requer_finalizacao, solicitacao_via_app,
	 * passou_arredores_local) read null when omitted. Test them with Boolean.TRUE.equals or a null
	 * check before unboxing.
	 */
	private Boolean cancelada_pelo_cliente;
	private Boolean requer_finalizacao;
	private String numero_autorizacao;
	private String referencia_partida;
	private String aviso_taxista;
	private String tipo_pagamento;
	private String tipo_pagamento_tipo;
	private Boolean solicitacao_via_app;
	private Boolean passou_arredores_local;
	/**
	 * An Integer wrapper that is null when absent. Cupom.getPerc_desconto, by contrast, turns a
	 * missing value into 0.
	 */
	private Integer perc_desconto;
	private Cupom cupom;
	private TarifaCategoria tarifaCategoria;
	private DadosBandeira bandeira_chamada;
	private String data_hora_solicitacao;
	private Empresa empresa;
	private Cliente cliente;
	private String bairro_destino;
	private String endereco_destino;
	/**
	 * Money values kept as the text received. Parse them before any arithmetic, and expect null
	 * when the answer omits one.
	 */
	private String valor_corrida;
	private String valor_desconto;
	private String valor_cupom;
	private String valor_corrida_integral;
	private String nome_passageiro;
	/**
	 * Stored whatever bandeira_chamada's exibir_telefone_passageiro says, because this class does
	 * no filtering.
	 */
	private String telefone_passageiro;
	private String passageiros;
	private String observacao;
	private String endereco_partida;
	private String complemento_partida;
	private String bairro_partida;
	private String nome_cidade_partida;
	/**
	 * Pickup coordinates, null when missing, so check them before building a position.
	 */
	private Double lat_partida;
	private Double lng_partida;
	/**
	 * The destination the client asked for is kept beside endereco_destino and bairro_destino.
	 * Both sets are read as given, and neither is derived from the other here.
	 */
	private String enderecoDesejado;
	private String bairroDesejado;
	private Double latDesejado;
	private Double lngDesejado;
	/**
	 * Trip estimates in km and seconds, each null when absent. For example, 540.0 seconds is 9
	 * minutes.
	 */
	private Double estimativa_km_passageiro;
	private Double estimativa_segundos_passageiro;
	/**
	 * Primitive, so it reads false when the answer lacks it.
	 */
	private boolean permite_mensagem_cliente;
	/**
	 * Code of the fare method (MetodoCalculoCorridaEnum data).
	 */
	private String metodo_calculo_corrida;

	/**
	 * Kind of discount of a cupom.
	 */
	public enum TipoCupomEnum {
		/**
		 * Neither Cupom nor this class stores a TipoCupomEnum, so the kind of a cupom is worked
		 * out by the caller.
		 */
		VALOR,
		PERCENTUAL
	}

	public String getId() {
		return id;
	}

	public SolicitarTaxiObj.StatusSolicitacaoObj getStatusSolicitacao() {
		return statusSolicitacao;
	}

	public RegistroCorridaObj getRegistroCorrida() {
		return registroCorrida;
	}

	public MotivoCancelamentoObj.MotivoCancelamentoJson getMotivoCancelamento() {
		return motivoCancelamento;
	}

	public Boolean getCancelada_pelo_cliente() {
		return cancelada_pelo_cliente;
	}

	public Boolean getRequer_finalizacao() {
		return requer_finalizacao;
	}

	public String getNumero_autorizacao() {
		return numero_autorizacao;
	}

	public String getReferencia_partida() {
		return referencia_partida;
	}

	public String getAviso_taxista() {
		return aviso_taxista;
	}

	public String getTipo_pagamento() {
		return tipo_pagamento;
	}

	public String getTipo_pagamento_tipo() {
		return tipo_pagamento_tipo;
	}

	public Boolean getSolicitacao_via_app() {
		return solicitacao_via_app;
	}

	public Boolean getPassou_arredores_local() {
		return passou_arredores_local;
	}

	public Integer getPerc_desconto() {
		return perc_desconto;
	}

	public Cupom getCupom() {
		return cupom;
	}

	public TarifaCategoria getTarifaCategoria() {
		return tarifaCategoria;
	}

	public DadosBandeira getBandeira_chamada() {
		return bandeira_chamada;
	}

	public String getData_hora_solicitacao() {
		return data_hora_solicitacao;
	}

	public Empresa getEmpresa() {
		return empresa;
	}

	public Cliente getCliente() {
		return cliente;
	}

	public String getBairro_destino() {
		return bairro_destino;
	}

	public String getEndereco_destino() {
		return endereco_destino;
	}

	public String getValor_corrida() {
		return valor_corrida;
	}

	public String getValor_desconto() {
		return valor_desconto;
	}

	public String getValor_cupom() {
		return valor_cupom;
	}

	public String getValor_corrida_integral() {
		return valor_corrida_integral;
	}

	public String getNome_passageiro() {
		return nome_passageiro;
	}

	public String getTelefone_passageiro() {
		return telefone_passageiro;
	}

	public String getPassageiros() {
		return passageiros;
	}

	public String getObservacao() {
		return observacao;
	}

	public String getEndereco_partida() {
		return endereco_partida;
	}

	public String getComplemento_partida() {
		return complemento_partida;
	}

	public String getBairro_partida() {
		return bairro_partida;
	}

	public String getNome_cidade_partida() {
		return nome_cidade_partida;
	}

	public Double getLat_partida() {
		return lat_partida;
	}

	public Double getLng_partida() {
		return lng_partida;
	}

	public String getEnderecoDesejado() {
		return enderecoDesejado;
	}

	public String getBairroDesejado() {
		return bairroDesejado;
	}

	public Double getLatDesejado() {
		return latDesejado;
	}

	public Double getLngDesejado() {
		return lngDesejado;
	}

	public Double getEstimativa_km_passageiro() {
		return estimativa_km_passageiro;
	}

	public Double getEstimativa_segundos_passageiro() {
		return estimativa_segundos_passageiro;
	}

	public boolean getPermite_mensagem_cliente() {
		return permite_mensagem_cliente;
	}

	/**
	 * Null when the answer has no method or an unknown code.
	 */
	public MetodoCalculoCorridaEnum getMetodo_calculo_corrida() {
		// Translated from the stored text on every call: "3" gives POS_CALCULADO, and " 1 " gives
		// PRE_CALCULADO_FIXO after trimming.
		return MetodoCalculoCorridaEnum.fromString(metodo_calculo_corrida);
	}

	/**
	 * Fares of the ride's category. Util.calcularValorCorrida charges the stopped minutes instead
	 * of all minutes when there is a stopped-hour rate.
	 */
	public static class TarifaCategoria implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Primitive fields, so a category missing from the answer leaves id at 0 and every fare at
		 * 0.0f.
		 */
		private int id;
		private String nome;
		private float valor_bandeirada;
		private float valor_km;
		private float valor_minuto;
		private float valor_minimo;
		private float valor_hora_parada;
		private float valor_minuto_parado;

		/**
		 * A category without id (0, as SolicitacaoSetupObj.carregar leaves it when none was saved)
		 * is no category.
		 */
		public boolean hasTarifaCategoria() {
			// Tests only the id, so a category with id 0 counts as absent even with nonzero fares.
			// An id of 7 gives true.
			return id > 0;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getNome() {
			return nome;
		}

		public void setNome(String nome) {
			this.nome = nome;
		}

		public float getValor_bandeirada() {
			return valor_bandeirada;
		}

		public void setValor_bandeirada(float valor_bandeirada) {
			this.valor_bandeirada = valor_bandeirada;
		}

		public float getValor_km() {
			return valor_km;
		}

		public void setValor_km(float valor_km) {
			this.valor_km = valor_km;
		}

		public float getValor_minuto() {
			return valor_minuto;
		}

		public void setValor_minuto(float valor_minuto) {
			this.valor_minuto = valor_minuto;
		}

		public float getValor_minimo() {
			return valor_minimo;
		}

		public void setValor_minimo(float valor_minimo) {
			this.valor_minimo = valor_minimo;
		}

		public float getValor_hora_parada() {
			return valor_hora_parada;
		}

		public void setValor_hora_parada(float valor_hora_parada) {
			this.valor_hora_parada = valor_hora_parada;
		}

		public float getValor_minuto_parado() {
			return valor_minuto_parado;
		}

		public void setValor_minuto_parado(float valor_minuto_parado) {
			this.valor_minuto_parado = valor_minuto_parado;
		}
	}

	/**
	 * The flag the ride was called with.
	 */
	public static class DadosBandeira implements Serializable {

		private static final long serialVersionUID = 1L;

		private String nome;
		/**
		 * Code of the taximeter (TipoTaximetroEnum data).
		 */
		private String tipo_taximetro;
		/**
		 * Primitive flags read false when the answer lacks them, so a missing permission counts as
		 * not granted.
		 */
		private boolean exibir_telefone_passageiro;
		private boolean permite_alterar_valor_pre;
		private boolean permite_cancelamento_taxista_app;
		private boolean bandeira_app;
		/**
		 * Radius (m) around the pickup within which the driver counts as near it.
		 */
		private int raio_arredores_partida;
		/**
		 * A percentage kept as a float and read as given; it is 0 when absent.
		 */
		private float percentual_variacao_recalculo_corrida;

		/**
		 * Builds a new DadosBandeira field by field. Every field is a String or a primitive, so
		 * calling setters on the copy leaves the source unchanged. A field added to the class must
		 * also be added here, or the copy keeps that field's default.
		 */
		public DadosBandeira copy() {
			DadosBandeira d = new DadosBandeira();
			d.nome = this.nome;
			d.tipo_taximetro = this.tipo_taximetro;
			d.exibir_telefone_passageiro = this.exibir_telefone_passageiro;
			d.permite_alterar_valor_pre = this.permite_alterar_valor_pre;
			d.permite_cancelamento_taxista_app = this.permite_cancelamento_taxista_app;
			d.bandeira_app = this.bandeira_app;
			d.raio_arredores_partida = this.raio_arredores_partida;
			d.percentual_variacao_recalculo_corrida = this.percentual_variacao_recalculo_corrida;
			return d;
		}

		public String getNome() {
			return nome;
		}

		public void setNome(String nome) {
			this.nome = nome;
		}

		/**
		 * Never null: without a known code it is the virtual taximeter, the default
		 * SolicitacaoSetupObj.carregar uses.
		 */
		public TipoTaximetroEnum getTipo_taximetro() {
			TipoTaximetroEnum t = TipoTaximetroEnum.fromString(tipo_taximetro);
			// For example, "F" gives FISICO, while "x" or null gives VIRTUAL.
			return t != null ? t : TipoTaximetroEnum.VIRTUAL;
		}

		public void setTipo_taximetro(String tipo_taximetro) {
			this.tipo_taximetro = tipo_taximetro;
		}

		public boolean getExibir_telefone_passageiro() {
			return exibir_telefone_passageiro;
		}

		public void setExibir_telefone_passageiro(boolean exibir_telefone_passageiro) {
			this.exibir_telefone_passageiro = exibir_telefone_passageiro;
		}

		public boolean getPermite_alterar_valor_pre() {
			return permite_alterar_valor_pre;
		}

		public void setPermite_alterar_valor_pre(boolean permite_alterar_valor_pre) {
			this.permite_alterar_valor_pre = permite_alterar_valor_pre;
		}

		public boolean getPermite_cancelamento_taxista_app() {
			return permite_cancelamento_taxista_app;
		}

		public void setPermite_cancelamento_taxista_app(boolean permite_cancelamento_taxista_app) {
			this.permite_cancelamento_taxista_app = permite_cancelamento_taxista_app;
		}

		public boolean getBandeira_app() {
			return bandeira_app;
		}

		public void setBandeira_app(boolean bandeira_app) {
			this.bandeira_app = bandeira_app;
		}

		public int getRaio_arredores_partida() {
			return raio_arredores_partida;
		}

		public void setRaio_arredores_partida(int raio_arredores_partida) {
			this.raio_arredores_partida = raio_arredores_partida;
		}

		public float getPercentual_variacao_recalculo_corrida() {
			return percentual_variacao_recalculo_corrida;
		}

		public void setPercentual_variacao_recalculo_corrida(float percentual_variacao_recalculo_corrida) {
			this.percentual_variacao_recalculo_corrida = percentual_variacao_recalculo_corrida;
		}
	}

	/**
	 * A discount cupom: a value or a percentage.
	 */
	public static class Cupom implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private String codigo;
		/**
		 * Wrappers, so the answer can omit either value. The getters below hide that by returning
		 * 0.
		 */
		private Integer perc_desconto;
		private Double valorDesconto;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCodigo() {
			return codigo;
		}

		public void setCodigo(String codigo) {
			this.codigo = codigo;
		}

		/**
		 * 0 when the cupom has none, so callers can compare it unboxed.
		 */
		public Integer getPerc_desconto() {
			// Because this never returns null, a check such as getPerc_desconto() > 0 cannot throw
			// when the value is missing.
			return perc_desconto != null ? perc_desconto : Integer.valueOf(0);
		}

		public void setPerc_desconto(Integer perc_desconto) {
			this.perc_desconto = perc_desconto;
		}

		/**
		 * 0 when the cupom has none, so callers can compare it unboxed.
		 */
		public Double getValorDesconto() {
			// A missing value gives 0.0, and a stored 12.5 is returned as is.
			return valorDesconto != null ? valorDesconto : Double.valueOf(0);
		}

		public void setValorDesconto(Double valorDesconto) {
			this.valorDesconto = valorDesconto;
		}
	}

	/**
	 * The company a corporate ride is billed to.
	 */
	public static class Empresa implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Null when the answer has no name. The enclosing empresa field stays null when the answer
		 * has no company part.
		 */
		private String nome;

		public String getNome() {
			return nome;
		}
	}

	/**
	 * The client who asked for the ride.
	 */
	public static class Cliente implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Client data as text, each null when omitted. Nothing is filled in or checked here.
		 */
		private String id;
		private String nome_razao;
		private String sobrenome_fantasia;
		private String nome_contato;
		private String telefone;
		private String email;
		private String endereco;
		private String bairro;
		private String tipo_cliente;

		public String getId() {
			return id;
		}

		public String getNome_razao() {
			return nome_razao;
		}

		public String getSobrenome_fantasia() {
			return sobrenome_fantasia;
		}

		public String getNome_contato() {
			return nome_contato;
		}

		public String getTelefone() {
			return telefone;
		}

		public String getEmail() {
			return email;
		}

		public String getEndereco() {
			return endereco;
		}

		public String getBairro() {
			return bairro;
		}

		public String getTipo_cliente() {
			return tipo_cliente;
		}
	}
}
