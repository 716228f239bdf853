/*
 * Holds the fields of one push message, which reach it through its setters; it has no logic, and
 * each setter only stores its value. Being Serializable, it can be handed on whole, and Conversa's
 * constructor reads only conversaId from it.
 */
package br.com.melsalor.taxi.taximachine.obj.GCM;

import br.com.melsalor.taxi.taximachine.obj.json.MensagemJson;

import java.io.Serializable;

/**
 * Contents of a push message, built by PushObjFactory from the intent's extras.
 */
public class PushPayloadObj implements Serializable {

	/**
	 * Fixed version id for Java serialization. mensagemWAJson's type must be serializable too, or
	 * serializing this object fails.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every String field stays null until its setter is called, so readers must expect a push that
	 * lacks any of them.
	 */
	private String tipo;
	private String tipoEvento;
	private String status;
	private String message;
	private String conversaId;
	private MensagemJson mensagemWAJson;
	private String solicitacaoId;
	private String pontoApoio;
	private String posicaoFila;
	/**
	 * Primitive, so it reads false until setPASaida is called, unlike the object fields, which
	 * start as null.
	 */
	private boolean paSaida;

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	/**
	 * "1" is a ride request event.
	 */
	public String getTipoEvento() {
		return tipoEvento;
	}

	public void setTipoEvento(String tipoEvento) {
		this.tipoEvento = tipoEvento;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getConversaId() {
		return conversaId;
	}

	public void setConversaId(String conversaId) {
		this.conversaId = conversaId;
	}

	/**
	 * The chat message of a chat push (sequence, author and text); null for other pushes.
	 */
	public MensagemJson getMensagemWAJson() {
		return mensagemWAJson;
	}

	public void setMensagemWAJson(MensagemJson mensagemWAJson) {
		this.mensagemWAJson = mensagemWAJson;
	}

	public String getSolicitacaoId() {
		return solicitacaoId;
	}

	public void setSolicitacaoId(String solicitacaoId) {
		this.solicitacaoId = solicitacaoId;
	}

	public String getPontoApoio() {
		return pontoApoio;
	}

	public void setPontoApoio(String pontoApoio) {
		this.pontoApoio = pontoApoio;
	}

	public String getPosicaoFila() {
		return posicaoFila;
	}

	public void setPosicaoFila(String posicaoFila) {
		this.posicaoFila = posicaoFila;
	}

	/**
	 * True when the driver left the support point queue.
	 */
	public boolean isPASaida() {
		return paSaida;
	}

	public void setPASaida(boolean paSaida) {
		this.paSaida = paSaida;
	}
}
