/*
 * Accepts start requests but does no work and asks not to be restarted, and it refuses binding by
 * returning null.
 */
package br.com.melsalor.taxi.taximachine.obj.GCM;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service for finishing rides in the background. Nothing is left to finish here, so it stops at
 * once when started.
 */
public class TaxiFinalizacaoCorridaAndroidService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Passing startId stops the service only if no newer start request has arrived.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
