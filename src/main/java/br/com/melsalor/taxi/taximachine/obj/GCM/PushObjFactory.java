/*
 * Copies the intent's extras onto a PushPayloadObj field by field under the key constants here,
 * and attaches a MensagemJson when the push looks like a chat message. isPontoApoioPush classifies
 * a built payload by its tipo. Missing extras become null fields, and nothing is validated.
 */
package br.com.melsalor.taxi.taximachine.obj.GCM;

import android.content.Intent;
import android.os.Bundle;

import br.com.melsalor.taxi.taximachine.obj.json.MensagemJson;

/**
 * Reads a push message from the extras of the intent that delivered it. Every extra is read as
 * text, so a number or a boolean put into the intent works too.
 */
public class PushObjFactory {

	public static final String EXTRA_TIPO = "tipo";
	public static final String EXTRA_TIPO_EVENTO = "tipo_evento";
	public static final String EXTRA_STATUS = "status";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_CONVERSA_ID = "conversa_id";
	public static final String EXTRA_SQ = "sq";
	public static final String EXTRA_AU = "au";
	public static final String EXTRA_SOLICITACAO_ID = "solicitacao_id";
	public static final String EXTRA_PONTO_APOIO = "ponto_apoio";
	public static final String EXTRA_POSICAO_FILA = "posicao_fila";
	public static final String EXTRA_PA_SAIDA = "pa_saida";

	/**
	 * Null when the intent has no extras. A chat push, or one that carries "sq" or "au", also gets
	 * its MensagemJson (sq, au, tx = message, eu = false). "pa_saida" is true for "1" or "true".
	 */
	public static PushPayloadObj build(Intent intent) {
		// A null intent is treated like one without extras.
		Bundle extras = intent != null ? intent.getExtras() : null;
		if (extras == null) {
			return null;
		}
		PushPayloadObj p = new PushPayloadObj();
		p.setTipo(getString(extras, EXTRA_TIPO));
		p.setTipoEvento(getString(extras, EXTRA_TIPO_EVENTO));
		p.setStatus(getString(extras, EXTRA_STATUS));
		p.setMessage(getString(extras, EXTRA_MESSAGE));
		p.setConversaId(getString(extras, EXTRA_CONVERSA_ID));
		p.setSolicitacaoId(getString(extras, EXTRA_SOLICITACAO_ID));
		p.setPontoApoio(getString(extras, EXTRA_PONTO_APOIO));
		p.setPosicaoFila(getString(extras, EXTRA_POSICAO_FILA));
		String saida = getString(extras, EXTRA_PA_SAIDA);
		// Anything else, a missing extra included, gives false; e.g. "TRUE" is true, while "yes"
		// and "0" are false.
		p.setPASaida("1".equals(saida) || "true".equalsIgnoreCase(saida));

		String sq = getString(extras, EXTRA_SQ);
		String au = getString(extras, EXTRA_AU);
		// sq or au alone is enough, so a push of another tipo that carries them still gets a
		// message, whose text is the message extra and may be null.
		if (GCMConstants.GCM_TIPO_CHAT.equals(p.getTipo()) || sq != null || au != null) {
			MensagemJson m = new MensagemJson();
			m.sq = sq;
			m.au = au;
			m.tx = p.getMessage();
			m.eu = false;
			p.setMensagemWAJson(m);
		}
		return p;
	}

	/**
	 * A support point push tells the driver's entry into or exit from a support point queue.
	 */
	public static boolean isPontoApoioPush(PushPayloadObj p) {
		// A null payload is never a support point push.
		return p != null && GCMConstants.GCM_TIPO_PONTO_APOIO.equals(p.getTipo());
	}

	private static String getString(Bundle extras, String nome) {
		Object valor = extras.get(nome);
		// String.valueOf turns e.g. an Integer 3 into "3" and a Boolean true into "true", which
		// the pa_saida check then accepts.
		return valor != null ? String.valueOf(valor) : null;
	}
}
