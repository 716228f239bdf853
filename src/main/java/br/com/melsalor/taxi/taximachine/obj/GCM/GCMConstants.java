/*
 * String values used in push dispatch. GCMReceiver compares the tipo extra with the type
 * constants, and the status constant takes its code from StatusSolicitacaoEnum.AGUARDANDO_ACEITE,
 * so the two always hold the same value.
 */
package br.com.melsalor.taxi.taximachine.obj.GCM;

import br.com.melsalor.taxi.taximachine.obj.enumerator.StatusSolicitacaoEnum;

/**
 * Values carried by the push messages. The extra names are in PushObjFactory.
 */
public class GCMConstants {

	/** Values of the "tipo" extra. Any other value (ride events included) is a plain event push. */
	public static final String GCM_TIPO_CHAT = "chat";
	public static final String GCM_TIPO_LOG = "log";
	public static final String GCM_TIPO_ALERTA = "alerta";
	public static final String GCM_TIPO_PONTO_APOIO = "ponto_apoio";

	/** The "status" of a ride request push, the same codes as StatusSolicitacaoEnum. */
	public static final String GCM_STATUS_SOLICITACAO_AGUARDANDO_ACEITE = StatusSolicitacaoEnum.AGUARDANDO_ACEITE.getData();
}
