/*
 * Turns each delivered intent into a PushPayloadObj and routes it to one MessageController method
 * by its tipo. Intents without extras are ignored. Only chat pushes look up the login state, which
 * is passed along with the payload.
 */
package br.com.melsalor.taxi.taximachine.obj.GCM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.melsalor.taxi.taximachine.obj.shared.TaxiSetupObj;

import com.crashlytics.android.Crashlytics;

/**
 * Receives the push messages and hands them to MessageController by their "tipo": chat, log
 * request, alert, or anything else (ride events, support point entry and exit).
 */
public class GCMReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PushPayloadObj p = PushObjFactory.build(intent);
		if (p == null) {
			return;
		}
		try {
			MessageController mc = MessageController.getInstance(context);
			String tipo = p.getTipo();
			// The constant comes first, so a null tipo matches no branch and falls to the generic
			// handler.
			if (GCMConstants.GCM_TIPO_CHAT.equals(tipo)) {
				boolean logado = TaxiSetupObj.carregar(context).getLogado();
				mc.notificationMessageFromGCMArrived(context, p, logado);
			} else if (GCMConstants.GCM_TIPO_LOG.equals(tipo)) {
				mc.notificationLogRequestArrived(context, p);
			} else if (GCMConstants.GCM_TIPO_ALERTA.equals(tipo)) {
				mc.notificationMessageAlertArrived(context, p);
			} else {
				mc.notificationFromGCMArrived(context, p);
			}
		} catch (Exception e) {
			// A push that cannot be handled is dropped; the receiver must not crash the app.
			Crashlytics.logException(e);
		}
	}
}
