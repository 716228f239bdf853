/*
 * Receives location fixes delivered by intents and forwards them to the
 * LocationGooglePlayRetriever singleton. It prefers a Play services LocationResult and falls back
 * to a Location parcelled under a fixed extra key. The fix is turned into a GPSDataObj carrying
 * the mock flag, accuracy, time and speed. When configured, the speed is replaced by one derived
 * from the last position saved in shared preferences. The fluxo string records which branches ran,
 * and retrieval is stopped once the taxi is no longer logged in.
 */
package br.com.melsalor.taxi.taximachine.util.location;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.os.Build;

import br.com.melsalor.taxi.taximachine.gps.GPSDataObj;
import br.com.melsalor.taxi.taximachine.obj.shared.TaxiSetupObj;
import br.com.melsalor.taxi.taximachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.melsalor.taxi.taximachine.util.Util;

import com.google.android.gms.location.LocationResult;

public class LocationService extends IntentService {


    public LocationService() {
        super("TXM Location");
    }

    public LocationService(String name) {
        super("TXM Location");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fluxo = "[";
        Location mCurrentLocation = null;
        // The batch's last location is used; with no result, or a null one, the legacy extra below
        // is tried.
        if (LocationResult.hasResult(intent)) {
            LocationResult lr = LocationResult.extractResult(intent);
            if (lr != null) {
                fluxo += "A";
                mCurrentLocation = lr.getLastLocation();
            }
        }
        // Also reached when the LocationResult exists but its last location is null, which gives
        // fluxo "[ABC]".
        if (mCurrentLocation == null) {
            fluxo += "B";
            mCurrentLocation = (Location) intent.getParcelableExtra(
                    "com.google.android.location.LOCATION");
        }
        LocationGooglePlayRetriever loc = LocationGooglePlayRetriever.getInstance(this);
        // With no location from either source, nothing is forwarded and the service does not call
        // stopSelf.
        if (mCurrentLocation != null) {
            fluxo += "C";
            loc.isGPSEnabled(this);
            mCurrentLocation.getExtras();
            boolean isMockLocation = false;
            // isFromMockProvider exists only from API 18, so older devices always report the fix
            // as not mocked.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                isMockLocation = mCurrentLocation.isFromMockProvider();
            }
            GPSDataObj data = new GPSDataObj(mCurrentLocation.getLongitude(), mCurrentLocation.getLatitude());
            data.setMock(isMockLocation);
            data.setAcuracia(mCurrentLocation.getAccuracy());
            data.setQuando(mCurrentLocation.getTime());
            // Velocidade is null when the fix carries no speed; the GPS speed branch below may
            // still set one.
            data.setVelocidade(mCurrentLocation.hasSpeed() ? Float.valueOf(mCurrentLocation.getSpeed()) : null);
            UltimaPosicaoSetupObj old = UltimaPosicaoSetupObj.carregarForceSharedPrefs(this);
            // The speed is derived from the saved position: 100 m covered 10 s after its momento
            // gives 100 / 10 = 10 m/s.
            if (Util.getCalcularVelocidadeGPS(this) && old != null && !Util.invalidPosition(old.getLng(), old.getLat())) {
                double dist = Util.calcularDistanciaMetrosByLongLat(old.getLng(), data.getLongitude(), old.getLat(), data.getLatitude());
                // Milliseconds become seconds, and abs makes the result independent of which
                // timestamp is newer.
                float diff = Math.abs((data.getQuando() - old.getMomento()) / 1000f);
                float speed = (float)(dist / diff);
                data.setVelocidade(speed);
            }
            // A LocationResult with a location gives "[AC]", and the extra-only path gives "[BC]".
            fluxo += "]";
            data.addFluxo(fluxo);
            loc.didReceiveNewLocationFix(data);
            Util.dlog(mCurrentLocation == null ? "GEO LOC NULL!" :
                            (String.valueOf(mCurrentLocation.getTime())
                                    + " " + mCurrentLocation.getLatitude()
                                    + "/" + mCurrentLocation.getLongitude()
                                    + "/" + mCurrentLocation.getAccuracy()
                            )
            );
            TaxiSetupObj taxiObj = TaxiSetupObj.carregar(this);
            // The fix just received is still forwarded; only later retrieval is stopped.
            if (!taxiObj.getLogado()) {
                loc.stopRetrieval();
            }
            this.stopSelf();
        }
    }

}
