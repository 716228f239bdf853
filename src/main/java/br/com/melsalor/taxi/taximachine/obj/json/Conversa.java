/*
 * A plain conversation record with public fields, built either empty or from a chat push.
 */
package br.com.melsalor.taxi.taximachine.obj.json;

import br.com.melsalor.taxi.taximachine.obj.GCM.PushPayloadObj;

import java.io.Serializable;

/**
 * A conversation of the driver: id (numeric text), subject and count of unread messages (text).
 */
public class Conversa implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String assunto;
	public String nao_lidas;

	public Conversa() {
	}

	/**
	 * The conversation of a chat push; the push carries only its id.
	 */
	public Conversa(PushPayloadObj p) {
		// Only id is set, so assunto and nao_lidas stay null.
		this.id = p.getConversaId();
	}
}
