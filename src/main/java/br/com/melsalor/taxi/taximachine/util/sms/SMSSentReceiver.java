/*
 * Turns the result code of an SMS sent or delivered broadcast into a short toast. The action picks
 * the message family, and the result code picks success or failure. A send failure with no service
 * or with the radio off gets its own no-signal text.
 */
package br.com.melsalor.taxi.taximachine.util.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import br.com.melsalor.taxi.taximachine.R;

public class SMSSentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String acao = intent.getAction();
        String msg = null;

        // This is the result code attached to the PendingIntent that SendSMS registers, and
        // RESULT_OK means success.
        int resultado = getResultCode();

        if (resultado == Activity.RESULT_OK) {
            if (SendSMS.SENT_ACTION.equals(acao)) {
                msg = (String) context.getResources().getText(R.string.sms_enviado_sucesso);
            } else if (SendSMS.DELIVERED_ACTION.equals(acao)) {
                msg = (String) context.getResources().getText(R.string.sms_entregue_sucesso);
            }
        } else {
            if (SendSMS.SENT_ACTION.equals(acao)) {
                if (resultado == SmsManager.RESULT_ERROR_NO_SERVICE || resultado == SmsManager.RESULT_ERROR_RADIO_OFF)
                    msg = (String) context.getResources().getText(R.string.sms_enviado_falha_sem_sinal);
                else
                    msg = (String) context.getResources().getText(R.string.sms_enviado_falha);

            } else if (SendSMS.DELIVERED_ACTION.equals(acao)) {
                msg = (String) context.getResources().getText(R.string.sms_entregue_falha);
            } 
        }

        // An action that matches neither constant leaves msg null, and any exception from building
        // or showing the toast is ignored.
        try {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }
}
