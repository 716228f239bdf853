/*
 * Keeps one shared Google Play Services location client that connects, saves the fused last
 * location and registers high-accuracy updates, which reach LocationService through a
 * PendingIntent. Fixes then enter didReceiveNewLocationFix, which buffers them for getBestFix and
 * feeds TrajetoManager. With an active request it reports reaching the pickup radius once; without
 * one, it asks the polling service to send the position when the fix lies outside the saved area.
 * UltimaPosicaoSetupObj holds the last position that getBestFix, saveLocation and
 * getCurrentGPSData read and write. getEndereco geocodes in the background against a configured
 * URL and answers through ICallbackAddress.
 */
package br.com.melsalor.taxi.taximachine.util.location;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import br.com.melsalor.taxi.taximachine.R;
import br.com.melsalor.taxi.taximachine.gps.GPSDataObj;
import br.com.melsalor.taxi.taximachine.mapa.ICallbackAddress;
import br.com.melsalor.taxi.taximachine.obj.GCM.ControlPollingService;
import br.com.melsalor.taxi.taximachine.obj.GCM.MessageController;
import br.com.melsalor.taxi.taximachine.obj.GCM.PollingService;
import br.com.melsalor.taxi.taximachine.obj.enumerator.RegistroCorridaEnum;
import br.com.melsalor.taxi.taximachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.melsalor.taxi.taximachine.obj.json.RegistrarEventoCorridaTaxistaObj;
import br.com.melsalor.taxi.taximachine.obj.shared.ConfiguracaoObj;
import br.com.melsalor.taxi.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.melsalor.taxi.taximachine.obj.shared.TaxiSetupObj;
import br.com.melsalor.taxi.taximachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.melsalor.taxi.taximachine.obj.telas.EnderecoObj;
import br.com.melsalor.taxi.taximachine.servico.RegistrarEventoCorridaTaxistaService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallbackIncompletePost;
import br.com.melsalor.taxi.taximachine.util.Util;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.Serializable;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LocationGooglePlayRetriever implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	public static final String FIRST_FIX = "br.com.melsalor.taxi.taximachine.util.location.FIRSTFIX";
	/**
	 * Upper bounds checked by isQualityOK: 33 m/s is about 119 km/h, and 150 is metres of reported
	 * accuracy.
	 */
	private static final float C_33_METROS_POR_SEGUNDO = 33;
	private static final float C_150_METROS = 150;
	/**
	 * GPS provider state seen at the previous isGPSEnabled call, so a broadcast goes out only when
	 * it changes.
	 */
	private static boolean isGPSEnabled = false;
	private static LocationGooglePlayRetriever instance = null;
	/**
	 * Intervals in milliseconds handed to createLocationRequest: updates every 3 s, never faster
	 * than every 1 s.
	 */
	private static long FATEST_UPDATE_INTERVAL = 1 * 1000;
	private static long UPDATE_INTERVAL = 3 * 1000;
	/**
	 * Thirty-second window used both for the freshness of fixes in getBestFix and for the minimum
	 * gap between forced reconnections.
	 */
	private static long TRINTA_SEGUNDOS = 30 * 1000;
	private Intent mIntentService;
	/**
	 * Kept so later calls can remove the same update registration before making a new one or
	 * disconnecting.
	 */
	private PendingIntent mPendingIntent;
	private GoogleApiClient mGoogleApiClient;
	private GPSDataObj gpsDataObj = null;
	/**
	 * Fixes received since the last getBestFix call, read and written only inside synchronized
	 * methods.
	 */
	private ArrayList<GPSDataObj> listFixes = null;
	private Context context = null;
	private long lastReconnection = 0;
	/**
	 * One-shot request for a reconnect, consumed by getForceReconnection on the next
	 * startRetrieval.
	 */
	private boolean forceReconnection = false;
	private TrajetoManager trajetoManager;

	
	private LocationGooglePlayRetriever(Context ctx){
		// The application context is stored, so the long-lived instance holds no Activity.
		this.context = ctx.getApplicationContext();
		buildGoogleApiClient();
		trajetoManager = TrajetoManager.getInstance(ctx);
	}
	
	/**
	 * Only the context of the first call builds the instance; later contexts are ignored.
	 */
	public static LocationGooglePlayRetriever getInstance(Context ctx){
		if (instance==null)
			instance = new LocationGooglePlayRetriever(ctx);
		return instance;
	}
	
	private static JSONObject searchLocationJson(double lat,double lng,  int maxResult, Context context)throws Exception{
		// The coordinates are appended as a query, for example "?latlng=-23.5,-46.6" after the
		// configured geocoder address.
		return ParserJson.getJSONfromURL(getGeocoderURL(context) + "?latlng=" + lat + "," + lng);
	}
	
	private static JSONObject searchLocationJson(String address, int maxResult, Context context) throws Exception {
		// The address is appended unencoded; ParserJson rebuilds the URL with the multi-argument
		// URI constructor, which quotes characters such as spaces.
		return ParserJson.getJSONfromURL(getGeocoderURL(context) + "?address=" + address);
	}

	/**
	 * Address of the geocoder, from the "geocoder" key of R.raw.url.
	 */
	private static String getGeocoderURL(Context context){
		return Util.getProperties(context, R.raw.url).getProperty("geocoder");
	}
			
	public synchronized void addFix(GPSDataObj gpsData){
		// The static mock flag always reflects the most recently added fix.
		isMockLocationActive = gpsData.isMock();
		if (listFixes==null)
			listFixes = new ArrayList<GPSDataObj>();
		listFixes.add(gpsData);
	}
	
	private synchronized void clearFixes(){
		if (listFixes==null)
			listFixes = new ArrayList<GPSDataObj>();
		else
			listFixes.clear();
	}
	
	/**
	 * Returns the fix with the smallest accuracy value among those from the last 30 s and saves
	 * it. Ties go to the later fix because of <=: with fixes of 20 m at 10 s ago, 15 m at 40 s ago
	 * and 20 m at 2 s ago, the 15 m one is too old and the 2 s one wins. The buffer is cleared
	 * either way, so a second call returns null until new fixes arrive.
	 */
	public synchronized GPSDataObj getBestFix(){
		GPSDataObj bestFix = null;
		if (listFixes!=null){
			long trintaSegundosAtras = System.currentTimeMillis() - TRINTA_SEGUNDOS;
			for (GPSDataObj data : listFixes) {
				if (data.getQuando()>=trintaSegundosAtras)
					if (bestFix==null || data.getAcuracia()<=bestFix.getAcuracia()){
						bestFix = data;
					}
			}
			if (bestFix!=null){
				UltimaPosicaoSetupObj objSetup = UltimaPosicaoSetupObj.carregar(context);
				objSetup.salvarLocalizacao(context, bestFix);
			}
		}
		clearFixes();
		return bestFix;
	}
	
	private void createGpsDisabledAlert(Context contexto){
		// Building and showing the dialog needs a context that can display windows, not the stored
		// application context.
		AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
        builder.setMessage(R.string.gps_desligado)
        		.setTitle(R.string.aviso)
		        .setCancelable(false)
		        .setIcon(android.R.drawable.ic_dialog_alert);
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				   dialog.cancel();
			}
        });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	
	
	
	/*
	 * @return true se o gps ou a localização por rede estiver ativo
	 * */
	public boolean checkGPSActive(boolean showUser, Context context){
		LocationManager locationManager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
		// Only when both the GPS and the network providers are off is the result false, and the
		// alert shown if requested.
		if ( !locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) && !locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER)) {
		    // notify user
			if (showUser){
				createGpsDisabledAlert(context);
			}
			return false;
		}
		else
			return true;
	}
	
	protected synchronized void buildGoogleApiClient() {
		// Registers this object for both connection callbacks; connecting happens later in
		// connect.
		mGoogleApiClient = new GoogleApiClient.Builder(context)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API).build();
	}
	
	/**
	 * Starts from the position saved in shared preferences, tagging its flow with "D", and
	 * replaces it with the fused last location only when that one is newer. Any exception while
	 * reading the last location or computing its speed is swallowed; a null last location makes
	 * the speed step throw, so the saved position is returned.
	 */
	public GPSDataObj getCurrentGPSData(){
		UltimaPosicaoSetupObj objSetup = UltimaPosicaoSetupObj.carregarForceSharedPrefs(context);
		GPSDataObj dataObj = new GPSDataObj();
		dataObj.setLatitude(objSetup.getLat());
		dataObj.setLongitude(objSetup.getLng());
		dataObj.setAcuracia(objSetup.getAcuracia());
		dataObj.setQuando(objSetup.getMomento());
		if (objSetup.hasVelocidade())
			dataObj.setVelocidade(objSetup.getVelocidade());
		dataObj.addFluxo(objSetup.getFluxo());
		dataObj.addFluxo("D");
		dataObj.setFromPrefs(true);
		if (mGoogleApiClient != null){
			Location lastLoc = null;
			try{
				lastLoc = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
				UltimaPosicaoSetupObj old = UltimaPosicaoSetupObj.carregarForceSharedPrefs(context);
				// Speed is measured from the saved position to the last location, over the time
				// difference in seconds: 100 m over 2500 ms gives diff 2.5 and speed 40 m/s.
				if (Util.getCalcularVelocidadeGPS(context) && old!=null && !Util.invalidPosition(old.getLng(), old.getLat())){
					double dist = Util.calcularDistanciaMetrosByLongLat(old.getLng(), lastLoc.getLongitude(), old.getLat(), lastLoc.getLatitude());
					// The time difference is in seconds and taken as an absolute value, so order
					// of timestamps does not flip the sign.
					float diff = Math.abs((lastLoc.getTime()-old.getMomento())/1000f);
					float speed = (float) (dist/diff);
					lastLoc.setSpeed(speed);
				}				
			}catch(Exception e){
				//ignore
			}
			// A newer fused location is persisted through saveLocation, carrying over the saved
			// flow with "F" appended.
			if (lastLoc!=null && lastLoc.getTime()>dataObj.getQuando())
				dataObj = saveLocation(lastLoc, dataObj.getFluxo());
		}
		return dataObj;
		
	}
	
	
	public boolean isGoogleAPIConnected(){
		return mGoogleApiClient!=null && mGoogleApiClient.isConnected();
	}
	
	/**
	 * False when not connected or when the availability query throws.
	 */
	public boolean isLocationAvailable(){
		if (isGoogleAPIConnected()){
			try {
				return LocationServices.FusedLocationApi.getLocationAvailability(mGoogleApiClient).isLocationAvailable();
			} catch (Exception e) {
				//ignore
				return false;
			}
		}
		return false;
	}
	
	public boolean isMockLocationActive(){
		return isMockLocationActive;
	}
	
	
	/**
	 * Static, so the mock state is shared across the process rather than tied to the instance.
	 */
	private static boolean isMockLocationActive = false;
	
	private synchronized boolean getForceReconnection(){
		// Reading clears the flag, so one forceReconnection request produces at most one
		// reconnect.
		boolean aux = forceReconnection;
		forceReconnection = false;
		return aux;
	}
	
	public synchronized void forceReconnection(){
		Util.dlog("--------- FORCE RECONNECTION");
		// Sets the flag only if more than 30 s passed since the last reconnect; a call 10 s after
		// one also clears an earlier true.
		forceReconnection = (System.currentTimeMillis()-lastReconnection)>TRINTA_SEGUNDOS;
	}
	
	public void startRetrieval(){
		connect(getForceReconnection());
	}
	
	public void stopRetrieval(){
		if (isGoogleAPIConnected()){
			try {
				// Removal fails with IllegalStateException in some client states; it is ignored so
				// the disconnect below still runs.
				LocationServices.FusedLocationApi.removeLocationUpdates(
						mGoogleApiClient, mPendingIntent);
			} catch (IllegalStateException e) {
				//do nothing
			}
			mGoogleApiClient.disconnect();
		}
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Only network and internal errors trigger a new connect attempt; any other error leaves
		// the client disconnected.
		int error = connectionResult.getErrorCode();
		if (error == ConnectionResult.NETWORK_ERROR || error==ConnectionResult.INTERNAL_ERROR){
			connect(false);
		}
	}
	
	private void connect(boolean reconnect){
		if (mGoogleApiClient==null)
			buildGoogleApiClient();
		// A requested reconnect always restarts the client and stamps lastReconnection; otherwise
		// connect is called only when not already connected.
		if (reconnect){
			lastReconnection = System.currentTimeMillis();
			mGoogleApiClient.reconnect();
		}
		else if (!isGoogleAPIConnected())
			mGoogleApiClient.connect();
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		//limpa o flag de force reconnection
		forceReconnection = false;
		Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		// The initial fix is kept in gpsDataObj, which getEndereco and checkGeoLocalization read;
		// its flow becomes "[0]F".
		if (mLastLocation!=null){//salva a localização inicial
			gpsDataObj = saveLocation(mLastLocation, "[0]");				
		}
		// Registering updates here means every successful connection, including reconnects,
		// restarts delivery to LocationService.
		setupLocationUpdates(false);
	}

	/**
	 * Copies coordinates, accuracy, time and speed (null when the location has none) into a new
	 * GPSDataObj, appends "F" to the given flow and persists it as the last position.
	 */
	private GPSDataObj saveLocation(Location mLastLocation, String fluxo) {
		GPSDataObj  gpsDataObj;
		gpsDataObj = new GPSDataObj(mLastLocation.getLongitude(), mLastLocation.getLatitude());
		gpsDataObj.setAcuracia(mLastLocation.getAccuracy());
		gpsDataObj.setQuando(mLastLocation.getTime());
		gpsDataObj.setVelocidade(mLastLocation.hasSpeed() ? mLastLocation.getSpeed() : null);
		gpsDataObj.addFluxo(fluxo+"F");
		UltimaPosicaoSetupObj objSetup = UltimaPosicaoSetupObj.carregar(context);
		objSetup.salvarLocalizacao(context, gpsDataObj);

		return gpsDataObj;
	}
	
	public void setupLocationUpdates(boolean firstFix){
		LocationRequest locReq = createLocationRequest(firstFix);
		// When disconnected the built request is dropped and a reconnect is forced; onConnected
		// then calls this method again to register.
		if (!isGoogleAPIConnected()){
			connect(true);
		}
		else{
			// Removing the previous registration first avoids two active requests feeding
			// LocationService.
			if (mPendingIntent!=null)
				LocationServices.FusedLocationApi.removeLocationUpdates(
						mGoogleApiClient, mPendingIntent);
			mIntentService = new Intent(context, LocationService.class);
	        // Request code 11 with FLAG_UPDATE_CURRENT reuses the same PendingIntent slot on each
	        // call.
	        mPendingIntent = PendingIntent.getService(context, 11, mIntentService, PendingIntent.FLAG_UPDATE_CURRENT);
	        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locReq, mPendingIntent);
		}
		
	}
	
	public boolean isQualityOK(GPSDataObj gpsDataObj){
		// Both bounds are strict: accuracy 149.9 m at 10 m/s passes, accuracy exactly 150 m fails.
		return gpsDataObj.getAcuracia() < C_150_METROS && gpsDataObj.getVelocidade() < C_33_METROS_POR_SEGUNDO;
	}
	
	public LocationRequest createLocationRequest(boolean firstFix) {
        // Criar um objeto LocationRequest, e definir a configuração de solicitação de localização
		LocationRequest mLocationRequest = LocationRequest.create();
        // Use alta precisão
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// The same high-accuracy, 3 s and 1 s settings are returned for every firstFix value.
		return mLocationRequest
		        // Especifique o intervalo para atualizações
				.setInterval(UPDATE_INTERVAL).setFastestInterval(FATEST_UPDATE_INTERVAL);
    }
	
	@Override
	public void onConnectionSuspended(int cause) {
		// do nothing
		
	}
	
	public void getEndereco(Context ctx, double lat, double lng, ICallbackAddress callback){
		if (callback != null){
			// GPSDataObj takes longitude first, hence the swapped argument order.
			GPSDataObj g = new GPSDataObj(lng, lat);
			EnderecoAsyncTask getAddress = new EnderecoAsyncTask();
			getAddress.execute(ctx, g, callback);
		}
	}
	
	public void getEndereco(Context ctx, String endereco, ICallbackAddress callback){
		if (callback != null){
			EnderecoAsyncTask getAddress = new EnderecoAsyncTask();
			getAddress.execute(ctx, endereco, callback);
		}
	}
	
	public void getEndereco(Context ctx, ICallbackAddress callback){
		if (callback != null){
			// With no fix saved since connecting, the callback receives null at once on the
			// calling thread.
			if (gpsDataObj==null)
				callback.callback(null);
			else{
				EnderecoAsyncTask getAddress = new EnderecoAsyncTask();
				getAddress.execute(ctx, gpsDataObj, callback);
			}
		}
	}
	
	public boolean checkGeoLocalization(){
		// Both coordinates must be more than 0.01 degrees from zero, so a latitude of 0.005 fails.
		return gpsDataObj!=null && Math.abs(gpsDataObj.getLatitude())>0.01 && Math.abs(gpsDataObj.getLongitude())>0.01;
	}
	
	/**
	 * Expects parameters in order: a Context, then a GPSDataObj for reverse lookup or a String
	 * address for forward lookup, then the ICallbackAddress.
	 */
	private class EnderecoAsyncTask extends AsyncTask<Object, Void, EnderecoObj>{
		private Context contexto;
		private ICallbackAddress cb = null;
		
		@Override
		protected EnderecoObj doInBackground(Object... params) {
			contexto = ((Context)params[0]).getApplicationContext();
			boolean ehLatlng = params[1] instanceof GPSDataObj;
			GPSDataObj gps = null;
			String endereco = null;
			if (ehLatlng)
				gps = (GPSDataObj) params[1];
			else 
				endereco = (String)params[1];
			cb = (ICallbackAddress) params[2];
			boolean ok = false;
			EnderecoObj endr = null;
			
			// Up to three attempts, sleeping 2 s before the second and third, so at most 4 s of
			// waiting plus request time. A coordinate lookup succeeds once city and street are
			// non-empty; an address lookup once a LatLng is present. Exceptions, including from a
			// null response, just count as a failed attempt.
			for (int contador = 3; !ok && contador > 0; contador--){
				try {
					if (contador<3)
						Thread.sleep(2000);
					if (ehLatlng){
						endr = translateJsonAddress(searchLocationJson(gps.getLatitude(), gps.getLongitude(), 1, contexto));
						ok = !Util.ehVazio(endr.getCidade()) && !Util.ehVazio(endr.getEndereco());
					}else{
						endr = translateJsonAddress(searchLocationJson(endereco, 1, contexto));
						ok = endr.getLatLng()!=null;
					}
				} catch (Exception e) {
					//não foi possível chamar o serviço, tenta novamente
				}
			}
			

			// On failure the shared EnderecoObj is cleared, unless it is marked finishing: then
			// the flag is reset and, for coordinate lookups, the address becomes the formatted
			// error string holding the coordinates.
			if (!ok){
				endr = EnderecoObj.getInstance();
				if (!endr.isFinishing())
					endr.apagar();
				else{
					endr.setFinishing(false);
					if (gps!=null){
						String aux = contexto.getResources().getString(R.string.tripaddressfinshingerror);
						endr.setEndereco(String.format(aux, gps.getLatitudeString(), gps.getLongitudeString()));
					}
				}
			}
			return endr;
		}

		private EnderecoObj translateJsonAddress(JSONObject fromLocation) {
			// Results are loaded into the shared EnderecoObj instance, so every lookup writes the
			// same object.
			EnderecoObj e = EnderecoObj.getInstance();
			return e.carregarJsonFromGeocode(fromLocation);			
		}
		
		@Override
		protected void onPostExecute(EnderecoObj result) {
			// Runs on the UI thread after doInBackground, using the callback taken from the
			// parameters there.
			cb.callback(result);
		}
		
	}

	private static class ParserJson{
		/**
		 * Returns null if the request fails, and an empty JSONObject if the response arrives but
		 * is not valid JSON, because the empty object is assigned before parsing.
		 */
		public static JSONObject getJSONfromURL(String urlAddress){
	        JSONObject jsonObject = null;
	        
	        try{
	        	URL url = new URL(urlAddress);
	        	// Rebuilding through this URI constructor percent-quotes illegal characters in the
	        	// path and query.
	        	URI uri = new URI(url.getProtocol(), url.getUserInfo(),
	        	        url.getHost(), url.getPort(), url.getPath(),
	        	        url.getQuery(), url.getRef());
	        	HttpGet httpGet = new HttpGet(uri);
	            HttpClient client = new DefaultHttpClient();
	            HttpResponse response = client.execute(httpGet);
	            String resultado = EntityUtils.toString(response.getEntity(), "UTF-8");
	            jsonObject = new JSONObject();
	            jsonObject = new JSONObject(resultado);
	        }catch(Exception e){
	        	Util.dlog("Error in http connection "+e.toString());
	        }
	 
	        return jsonObject;
	    }

	}
	
	/**
	 * Checks only the GPS provider. Since the stored state starts false, the first call broadcasts
	 * only if GPS is on.
	 */
	public boolean isGPSEnabled(Context ctx){
		LocationManager locMgr = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsLigado = locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (isGPSEnabled!=gpsLigado){
			isGPSEnabled = gpsLigado;
			sendBroadcastChangeProvider(ctx);
		}
		return gpsLigado;
	}
	
	private void sendBroadcastChangeProvider(Context ctx){
		Util.dlog("A enviar broadcast de mudança de provider de localização");
		// Sent through LocalBroadcastManager, so only receivers registered in this process get
		// this action.
		Intent intent = new Intent("android.location.PROVIDERS_CHANGED");
		LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);    
	} 
	
	/**
	 * Called for each new fix: buffers it, adds it to the route in TrajetoManager, and then takes
	 * the request branch or the area branch.
	 */
	public void didReceiveNewLocationFix(final GPSDataObj gpsData){
			addFix(gpsData);
			trajetoManager.addPosition(gpsData);
			final SolicitacaoSetupObj solObj = SolicitacaoSetupObj.carregar(context);
			if (StatusSolicitacaoEnum.isSolicitacaoAtiva(context)){
				// Reported once per request: only while the pickup-proximity flag is unset and the
				// request status is ACEITO.
				if (!solObj.getPassou_arredores_local() && StatusSolicitacaoEnum.ACEITO.getData().equals(solObj.getSolicitacao().getStatusSolicitacao().getStatus())){
					int raio = solObj.getBandeira_chamada().getRaio_arredores_partida();
					double dist = Util.calcularDistanciaMetrosByLongLat(gpsData.getLongitude(), solObj.getEndereco().getLng(), gpsData.getLatitude(),solObj.getEndereco().getLat());
					// Distance in metres against the configured radius, for example 180 m within a
					// 200 m radius triggers the report.
					if (dist <= raio){//está no raio de distancia
						ControlPollingService controlService = MessageController.getInstance(context).getPollingService();
						if (controlService!=null){
							// The report runs on the polling service's handler rather than on the
							// thread delivering the fix.
							controlService.post(new Runnable() {
								
								@Override
								public void run() {
									RegistrarEventoCorridaTaxistaService registroService = new RegistrarEventoCorridaTaxistaService(context, new ICallbackIncompletePost() {
										
										@Override
										public void onIncompletePost(Throwable error) {
											//do nothing										
										}
										
										@Override
										public void callback(String msgErro, Serializable resposta) {
											boolean erro = true;
											if (resposta!=null){
												RegistrarEventoCorridaTaxistaObj obj = (RegistrarEventoCorridaTaxistaObj)resposta;
												if (obj.isSuccess()){
													erro = false;
													// The flag is saved only on a successful response,
													// so failed reports are retried on later fixes.
													solObj.setPassou_arredores_local(true);
													solObj.salvar(context);
												}
											}
											
											if (erro){
												if (!Util.ehVazio(msgErro))
													Crashlytics.log(msgErro);
												Crashlytics.logException(new Exception("Erro ao registrar Proximidade com o endereço de partida"));
											}
											
										}
									});
									ConfiguracaoObj configObj = ConfiguracaoObj.carregar(context);
									TaxiSetupObj taxiObj = TaxiSetupObj.carregar(context);
									RegistrarEventoCorridaTaxistaObj registroObj = new RegistrarEventoCorridaTaxistaObj();
									// The payload carries the registration token, the request id,
									// the driver id and the ARREDORES_DO_LOCAL event code.
									registroObj.setUser_id(configObj.getRegistroServidor().getToken());
									registroObj.setId(solObj.getSolicitacaoID());
									registroObj.setTaxista_id(taxiObj.getTaxistaID());
									registroObj.setRegistro(RegistroCorridaEnum.ARREDORES_DO_LOCAL.getData());
									registroService.enviar(registroObj);
								}
							});
						}
					}
				}
			}else{
				UltimaPosicaoSetupObj up = UltimaPosicaoSetupObj.carregar(context);
				// Without a saved area no check is made; with one, a fix outside it makes the
				// polling service send the position immediately, ignoring any error.
				double[][] area = up.getAreaAtual();
				if (area!=null){
					boolean taxistaNaArea = Util.taxistaNaArea(area, new double[] {gpsData.getLatitude(), gpsData.getLongitude()});
					if (!taxistaNaArea){
						//está fora da área e sem solicitação ativa: pede ao serviço de polling que envie a posição agora
						PollingService service = MessageController.getInstance(context).getPollingService();
						if (service!=null){
							try {
								service.callServicePosicaoNow();
							} catch (Exception e) {
								//ignore
							}
						}
					}
				}
			}
		}

}
