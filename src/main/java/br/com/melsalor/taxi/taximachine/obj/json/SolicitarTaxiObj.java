/*
 * Models a ride request answer as two non-static inner classes. SolicitarTaxiJson carries the
 * request id and a StatusSolicitacaoObj. StatusSolicitacaoObj carries the status code, its names
 * and client messages in three languages, and two flags that apply when the ride is finished.
 * Because both are inner classes, each instance keeps a reference to an enclosing
 * SolicitarTaxiObj, and Java serialization writes that enclosing object along with it.
 */
package br.com.melsalor.taxi.taximachine.obj.json;

import br.com.melsalor.taxi.taximachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * A ride request and its status. Both are inner classes, created as
 * new SolicitarTaxiObj().new SolicitarTaxiJson().
 */
public class SolicitarTaxiObj extends DefaultObj {

	private static final long serialVersionUID = 1L;

	/**
	 * The request: its id and its status.
	 */
	public class SolicitarTaxiJson implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		/**
		 * Its accessors use two spellings: the getter is getStatusSolicitacao and the setter is
		 * setStatus_solicitacao. Code that pairs accessors by name sees them as two different
		 * properties.
		 */
		private StatusSolicitacaoObj status_solicitacao;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public StatusSolicitacaoObj getStatusSolicitacao() {
			return status_solicitacao;
		}

		public void setStatus_solicitacao(StatusSolicitacaoObj status_solicitacao) {
			this.status_solicitacao = status_solicitacao;
		}
	}

	/**
	 * Status of a request: its code (StatusSolicitacaoEnum data), its name and the message shown to
	 * the client (Portuguese, English, Spanish), and whether finishing it asks for the fare and for
	 * a remark.
	 */
	public class StatusSolicitacaoObj implements Serializable {

		private static final long serialVersionUID = 1L;

		private String status;
		private String nome;
		private String nome_en;
		private String nome_es;
		private String mensagem_cliente;
		private String mensagem_cliente_en;
		private String mensagem_cliente_es;
		/**
		 * Boxed, so null means the answer did not say. Unboxing it directly when it is null throws
		 * NullPointerException, so callers must check for null first.
		 */
		private Boolean requer_valor;
		/**
		 * Follows the same rule as requer_valor: true asks for a remark on finishing, and null is
		 * neither true nor false.
		 */
		private Boolean requer_obs;

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getNome() {
			return nome;
		}

		public void setNome(String nome) {
			this.nome = nome;
		}

		public String getNome_en() {
			return nome_en;
		}

		public void setNome_en(String nome_en) {
			this.nome_en = nome_en;
		}

		public String getNome_es() {
			return nome_es;
		}

		public void setNome_es(String nome_es) {
			this.nome_es = nome_es;
		}

		public String getMensagem_cliente() {
			return mensagem_cliente;
		}

		public void setMensagem_cliente(String mensagem_cliente) {
			this.mensagem_cliente = mensagem_cliente;
		}

		public String getMensagem_cliente_en() {
			return mensagem_cliente_en;
		}

		public void setMensagem_cliente_en(String mensagem_cliente_en) {
			this.mensagem_cliente_en = mensagem_cliente_en;
		}

		public String getMensagem_cliente_es() {
			return mensagem_cliente_es;
		}

		public void setMensagem_cliente_es(String mensagem_cliente_es) {
			this.mensagem_cliente_es = mensagem_cliente_es;
		}

		public Boolean getRequer_valor() {
			return requer_valor;
		}

		public void setRequer_valor(Boolean requer_valor) {
			this.requer_valor = requer_valor;
		}

		public Boolean getRequer_obs() {
			return requer_obs;
		}

		public void setRequer_obs(Boolean requer_obs) {
			this.requer_obs = requer_obs;
		}
	}
}
