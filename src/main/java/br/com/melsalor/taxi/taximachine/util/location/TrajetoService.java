package br.com.melsalor.taxi.taximachine.util.location;

import android.app.IntentService;
import android.content.Intent;

/**
 * Intent service whose handler ignores every intent; its own code never uses the trajetoCorrida
 * field.
 */
public class TrajetoService extends IntentService {

    TrajetoCorrida trajetoCorrida;

    public TrajetoService() {
        super("TXM Trajeto");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }


}
