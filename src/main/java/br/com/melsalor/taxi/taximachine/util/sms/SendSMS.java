/*
 * Sends a text message through the default SmsManager and asks for sent and delivery broadcasts,
 * whose actions are the ones SMSSentReceiver compares against.
 */
package br.com.melsalor.taxi.taximachine.util.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

public class SendSMS {

    public static final String SENT_ACTION = "br.com.melsalor.taxi.taximachine.util.sms_enviado";
    public static final String DELIVERED_ACTION = "br.com.melsalor.taxi.taximachine.util.sms_entregue";
    private static SendSMS instance;

    public static SendSMS getInstance() {
		if (instance == null) {
			instance = new SendSMS();
        }
		return instance;
    }

    /**
     * Envia SMS no android
     * 
     * @param ctx contexto da aplicacao
     * @param numero
     *            numero a ser enviado
     * @param texto
     *            texto a ser enviado
     */
    public void sendSMS(Context ctx, String numero, String texto) {
        SmsManager smsManager = SmsManager.getDefault();

        // Fixed request codes make every send reuse the same two PendingIntents, and
        // FLAG_UPDATE_CURRENT replaces their extras. The distinct codes and actions keep the sent
        // and delivered reports apart.
        PendingIntent pitSent = PendingIntent.getBroadcast(ctx, 5, new Intent(SENT_ACTION), PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent pitDelivered = PendingIntent.getBroadcast(ctx, 6, new Intent(DELIVERED_ACTION), PendingIntent.FLAG_UPDATE_CURRENT);

        // A null service-centre address uses the default SMSC.
        smsManager.sendTextMessage(numero, null, texto, pitSent, pitDelivered);
    }

}
