/*
 * Routes push payloads and polling results either to the registered receivers or, when no receiver
 * of the needed kind is registered, to system notifications or activities it brings to the front.
 * It is a lazily created singleton. It holds the receiver list, the taxi and request setup objects
 * loaded on the first getInstance call, and the application context. It also controls the polling
 * service: iniciarServicos takes a partial wake lock, then starts and binds the service.
 * pararServicos stops the service, clears notifications and releases the lock. Once binding
 * connects, the bound service lets pushes force an immediate poll.
 */
package br.com.melsalor.taxi.taximachine.obj.GCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import br.com.melsalor.taxi.taximachine.R;
import br.com.melsalor.taxi.taximachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.melsalor.taxi.taximachine.obj.enumerator.TipoCorridaEnum;
import br.com.melsalor.taxi.taximachine.obj.json.Conversa;
import br.com.melsalor.taxi.taximachine.obj.json.CorridasDisponiveisObj;
import br.com.melsalor.taxi.taximachine.obj.json.ListaMensagensObj;
import br.com.melsalor.taxi.taximachine.obj.json.MensagemJson;
import br.com.melsalor.taxi.taximachine.obj.json.TaxiPosicaoObj;
import br.com.melsalor.taxi.taximachine.obj.shared.ConfiguracaoObj;
import br.com.melsalor.taxi.taximachine.obj.shared.PreferencesObj;
import br.com.melsalor.taxi.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.melsalor.taxi.taximachine.obj.shared.TaxiSetupObj;
import br.com.melsalor.taxi.taximachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.melsalor.taxi.taximachine.servico.CorridasDisponiveisService;
import br.com.melsalor.taxi.taximachine.servico.LogCorridaService;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;
import br.com.melsalor.taxi.taximachine.servico.mensageria.ListaMensagensService;
import br.com.melsalor.taxi.taximachine.taxista.CorridasActivity;
import br.com.melsalor.taxi.taximachine.taxista.LoginTaxistaActivity;
import br.com.melsalor.taxi.taximachine.taxista.MainTaxistaActivity;
import br.com.melsalor.taxi.taximachine.taxista.msgs.MensagensActivity;
import br.com.melsalor.taxi.taximachine.util.ManagerUtil;
import br.com.melsalor.taxi.taximachine.util.Util;
import br.com.melsalor.taxi.taximachine.util.location.TrajetoManager;

import com.crashlytics.android.Crashlytics;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageController {

	private static final String POWER_WAKELOCK_NAME = "br.com.melsalor.wakeLock";
	/**
	 * Created on the first getInstance call with no synchronization, so two threads calling it for
	 * the first time at once could each build one.
	 */
	private static MessageController instance;
	
	/**
	 * Stays null until mConnection receives the binder, so every caller goes through
	 * getPollingService and checks for null.
	 */
	private PollingService pollingService;
	
	private Intent intentFinalizacaoCorridasService;
	private Intent intentPollingService;
	/**
	 * Loaded once from storage in getInstance and not reloaded here; solObj is updated in place
	 * through updateFromStatusCorrida.
	 */
	private TaxiSetupObj taxistaObj;
	private SolicitacaoSetupObj solObj;
	/**
	 * Created on the first add; its order matters because notificationMessageAlertArrived shows
	 * its dialog on the most recently added receiver.
	 */
	private ArrayList<IMessageReceiver> clientReceiver;
	/**
	 * Holds the application context, not the Context passed in, so the singleton keeps no caller
	 * component alive.
	 */
	private Context context;
	
	
	/**
	 * Static and shared by the whole process; it is created once, then acquired and released by
	 * iniciarServicos and pararServicos.
	 */
	private static volatile PowerManager.WakeLock powerLockStatic = null;
	
	
	private MessageController(){		
	}
	
	/**
	 * Only the first call reads ctx; later calls return the existing instance and ignore their
	 * argument.
	 */
	public static MessageController getInstance(Context ctx){
		if(instance == null){ 
			instance = new MessageController();
			instance.taxistaObj = TaxiSetupObj.carregar(ctx);
			instance.solObj = SolicitacaoSetupObj.carregar(ctx);
			instance.context = ctx.getApplicationContext();
		}
		return instance;
	}
	
	/**
	 * Duplicates are rejected through contains, which compares with equals, so a receiver
	 * registered twice is still called once per dispatch.
	 */
	public void addClientReceiver(IMessageReceiver cliente){
		if(clientReceiver==null){
			clientReceiver = new ArrayList<IMessageReceiver>();
		}
		if(!clientReceiver.contains(cliente)){
			clientReceiver.add(cliente);
		}
	}
	
	public void removeClientReceiver(IMessageReceiver cliente){
		if(clientReceiver!=null){
			clientReceiver.remove(cliente);
		}
	}
	
	/**
	 * This and the three similar checks below report whether any registered receiver implements
	 * one marker interface; an empty or null list gives false.
	 */
	private boolean isExistStatusChangeReceiver(){
		if(clientReceiver!=null){
			for(IMessageReceiver rec: clientReceiver){
				try{					
					if(rec instanceof IStatusChangeReceiver){
						return true;
					}
				}catch(Exception e){
				}
			}
		}
		return false;
	}
	
	private boolean isExistSolicitacaoReceiver(){
		if(clientReceiver!=null){
			for(IMessageReceiver rec: clientReceiver){
				try{					
					if(rec instanceof ISolicitacaoReceiver){
						return true;
					}
				}catch(Exception e){
				}
			}
		}
		return false;
	}
	
	private boolean isExistChatReceiver(){
		if(clientReceiver!=null){
			for(IMessageReceiver rec: clientReceiver){
				try{					
					if(rec instanceof IChatReceiver){
						return true;
					}
				}catch(Exception e){
				}
			}
		}
		return false;
	}
	
	private boolean isExistPontoApoioReceiver(){
		if(clientReceiver!=null){
			for(IMessageReceiver rec: clientReceiver){
				try{					
					if(rec instanceof IPontoApoioReceiver){
						return true;
					}
				}catch(Exception e){
				}
			}
		}
		return false;
	}
	
	private boolean isExistAnyReceiver(){
		return clientReceiver!=null&&clientReceiver.size()>0;
	}
	
	
	/**
	 * Passes the bundle to every receiver with no filtering.
	 */
	public void instanceIdFromFCMArrived(Object bundle){
		callClient(bundle);
	}
	
	/**
	 * Chat pushes follow this path. When logged out, it shows a notification with no conversation
	 * to open. When logged in, it delivers to chat receivers only. With no chat receiver, it
	 * either opens the message screen (popup preference) or shows a clickable notification. If the
	 * push has no text, the text is fetched from the server.
	 */
	public void notificationMessageFromGCMArrived(Context ctx, PushPayloadObj payLoad, boolean isLogged){
		PreferencesObj prefs = PreferencesObj.getInstance(ctx);
		if(!isLogged){
			showChatNotification(payLoad);
		}else{
			if(isExistChatReceiver()){
				callClient(payLoad, true); 
			}else{
				if(prefs.isPopupMessages()){
					bringMessageActivityToFront(payLoad);
				}else{
					if(!Util.ehVazio(payLoad.getMessage())){
						showChatNotification(payLoad, true);
					}else{
						// Both the sequence and the conversation id are needed to build the server
						// query in getShowChatNotification, so the push is dropped without either.
						if(Util.ehVazio(payLoad.getMensagemWAJson().sq) || Util.ehVazio(payLoad.getConversaId())){
							return;
						}else{
							getShowChatNotification(payLoad);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Asks the server for messages after sq minus one, so the reply should start at the pushed
	 * message. It then notifies with the last entry returned. For example, sq "42" sends ultima
	 * "41". A non-numeric sq makes Integer.valueOf throw NumberFormatException before the request
	 * is sent.
	 */
	private void getShowChatNotification(final PushPayloadObj payLoad){
		ListaMensagensService listaMsgsService = new ListaMensagensService(context, new ICallback(){
			@Override
			public void callback(String msgErro, Serializable resposta) {
					// Runs when the service replies; an error or an empty reply produces no
					// notification.
					if(resposta!=null){
						ListaMensagensObj obj = (ListaMensagensObj)resposta;
						if(obj.isSuccess()&&obj.getResponse().length>0){
							MensagemJson m = obj.getResponse()[obj.getResponse().length-1];
							m.eu=false;
							// A new payload is built from the fetched message, so the notification
							// text is its tx field and not the empty text of the original push.
							PushPayloadObj pobj = new PushPayloadObj();
							pobj.setConversaId(payLoad.getConversaId());
							pobj.setMensagemWAJson(m);
							pobj.setMessage(m.tx);
							showChatNotification(pobj, true);
						}
					}
			}
		});
		ListaMensagensObj obj = new ListaMensagensObj();
		obj.setConversa_id(payLoad.getConversaId());
		obj.setTaxista_id(taxistaObj.getTaxistaID());
		obj.setUltima(String.valueOf(Integer.valueOf(payLoad.getMensagemWAJson().sq)-1));
		listaMsgsService.setShowProgress(false);
		listaMsgsService.enviar(obj);
	}
	
	
	/**
	 * Ponto de apoio pushes update the shared last-position store and reach receivers only when a
	 * ponto de apoio receiver is registered. Other pushes of type "1" force an immediate poll for
	 * requests and raise a generic notification only in the background. All other types raise a
	 * message notification whenever there is text.
	 */
	public void notificationFromGCMArrived(Context ctx, PushPayloadObj payLoad){
		if(PushObjFactory.isPontoApoioPush(payLoad)){
			//atualiza repositorio compartilhado
			UltimaPosicaoSetupObj objSetup = UltimaPosicaoSetupObj.carregar(ctx);
			// On leaving, the point and queue position are blanked. The penalty text is cleared in
			// both branches.
			if(payLoad.isPASaida()){
				objSetup.setPontoApoio("");				
				objSetup.setPosicaoFilaPA("");
				objSetup.setTextoPunicao("");
			}else{
				objSetup.setPontoApoio(payLoad.getPontoApoio());				
				objSetup.setPosicaoFilaPA(payLoad.getPosicaoFila());
				objSetup.setTextoPunicao("");
			}
			objSetup.salvarMensageriaPALogs(ctx);
			if(isExistPontoApoioReceiver()){callClient(payLoad);}
			return;
		}
		
		// Having no status-change receiver registered is treated as the app being in the
		// background.
		boolean segundoPlano = !isExistStatusChangeReceiver();
		String textoNotificacao = getPushNotificationText(payLoad);
		String tipoEvento = payLoad.getTipoEvento();		
		if("1".equals(tipoEvento)){
			// Null until the service is bound; any failure of the forced poll is ignored so the
			// notification logic still runs.
			if(getPollingService()!=null){
				try{
					getPollingService().callServiceSolicitacaoNow();
				}catch(Exception e){
				}
			}
			String status = payLoad.getStatus();
			// Requests still waiting for acceptance never notify here, even in the background; the
			// forced poll above handles them.
			if(!GCMConstants.GCM_STATUS_SOLICITACAO_AGUARDANDO_ACEITE.equals(status)){
				if(segundoPlano){
					if(textoNotificacao!=null && !Util.ehVazio(textoNotificacao)){
						showNotification(payLoad.getMessage(), Util.NOTIF_GENERICA);						
					}						
				}				
			}						
		}else{
			if(textoNotificacao!=null && !Util.ehVazio(textoNotificacao)){
				showNotification(textoNotificacao, Util.NOTIF_MSG); 
			}
		}
	}
	
	/**
	 * Returns null for an awaiting-acceptance push when the locally stored request is already
	 * accepted or in progress, so a late push for an accepted ride stays silent. Otherwise it
	 * returns the payload message. Any exception in the lookup, such as a null along
	 * getSolicitacao().getStatusSolicitacao(), also yields null and so suppresses the
	 * notification.
	 */
	private String getPushNotificationText(PushPayloadObj payLoad){
		String textoNotificacao = null;
		try{
			String statusSolicitacaoUI = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
			String statusWebPayload = payLoad.getStatus();
			
			if(StatusSolicitacaoEnum.AGUARDANDO_ACEITE.getData().equals(statusWebPayload)){
				if(!StatusSolicitacaoEnum.ACEITO.getData().equals(statusSolicitacaoUI)){
					if(!StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(statusSolicitacaoUI)){
						textoNotificacao = payLoad.getMessage();					
					}
				}
			}else{
				textoNotificacao = payLoad.getMessage();
			}
		}catch(Exception e){
		}
		return textoNotificacao;
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context
	 * rather than from an activity.
	 */
	private void bringMessageActivityToFront(PushPayloadObj pObj){
		Util.dlog("TRAZER TELA DE MENSAGENS PRA FRENTE");
		Intent intent = new Intent(context, MensagensActivity.class);		
		Conversa conversaObj = new Conversa(pObj);
		intent.putExtra("br.com.melsalor.taximachine", conversaObj);
		intent.putExtra("br.com.melsalor.taximachine.message_chat_push", Boolean.TRUE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
	}
	/**
	 * Brings the main screen forward, passing the alert text as an extra, with the same task flags
	 * as the message screen.
	 */
	private void bringMainTaxistaActivityToFront(PushPayloadObj pObj){
		Util.dlog("TRAZER APP PRA FRENTE");
		Intent intent = new Intent(context, MainTaxistaActivity.class);
		intent.putExtra("br.com.melsalor.taximachine.MainTaxistaActivity", true);
		intent.putExtra("br.com.melsalor.taximachine.message_chat_push", pObj.getMessage());
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
	}
	
	
	public void showChatNotification(PushPayloadObj pObj){
		showChatNotification(pObj, false);
	}
	
	/**
	 * Uses Util.NOTIF_MSG, the same notification id as the event notifications, so each one replaces the
	 * other.
	 */
	public void showChatNotification(PushPayloadObj pObj, boolean activeClick){
		
		NotificationManager mNotificationManager;
		mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.ic_launcher;
		// An empty message falls back to the generic new-message string; otherwise the text is the
		// au field, ": ", and the message.
		String message = Util.ehVazio(pObj.getMessage())?context.getString(R.string.novaMensagemNotif):pObj.getMensagemWAJson().au + ": " + pObj.getMessage();
		String title  = this.context.getResources().getString(R.string.app_name);

		PendingIntent intent = null;
		// Only a clickable notification opens the conversation; otherwise the content intent wraps
		// an empty Intent carrying no conversation.
		if(activeClick){
			Intent notificationIntent = new Intent(this.context, MensagensActivity.class);			
			Conversa conversaObj = new Conversa(pObj);
			notificationIntent.putExtra("br.com.melsalor.taximachine", conversaObj);
			notificationIntent.putExtra("br.com.melsalor.taximachine.message_chat_push", Boolean.TRUE);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// extras, so the tap always opens the conversation from the latest push.
			intent = PendingIntent.getActivity(this.context, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);	
		}
		else{
			intent = PendingIntent.getActivity(this.context, 0,
					new Intent(), 0);
		}		 
		
		int id = Util.NOTIF_MSG;
		NotificationCompat.Builder mBuilder =
			        new NotificationCompat.Builder(context)
			        .setSmallIcon(icon)
			        .setContentTitle(title)
			        .setTicker(message)
			        .setContentText(message)
			        .setPriority(NotificationCompat.PRIORITY_HIGH)
			        .setStyle(new NotificationCompat.BigTextStyle()
			        .bigText(message))
			        .setWhen(System.currentTimeMillis())
			        .setDefaults(Notification.DEFAULT_LIGHTS |Notification.DEFAULT_VIBRATE)
			        .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.novamensagem))
			        .setAutoCancel(true)
			        .setContentIntent(intent);
		
		mNotificationManager.notify(id, mBuilder.build());
	}
	
	/**
	 * Util.NOTIF_PEND is shared with hidePendentesNotification. The tap opens the pending tab.
	 */
	public void showPendentesNotification(){
		NotificationManager mNotificationManager;
		mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes any earlier pending notification before posting a new one under the same id.
		mNotificationManager.cancel(Util.NOTIF_PEND);
		
		Intent notificationIntent = new Intent(context, CorridasActivity.class);
		// The extra holds the id of the pending tab that CorridasActivity shows first.
		notificationIntent.putExtra("mostrar_aba_padrao", TipoCorridaEnum.PENDENTES.getID());
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		int icon = R.drawable.ic_launcher;
		String title  = this.context.getResources().getString(R.string.app_name);
		String message = context.getString(R.string.notificacao_pendencia);
		
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(context)
		        .setSmallIcon(icon)
		        .setContentTitle(title)
		        .setTicker(message)
		        .setContentText(message)
		        .setPriority(NotificationCompat.PRIORITY_HIGH)
		        .setStyle(new NotificationCompat.BigTextStyle()
		        .bigText(message))
		        .setWhen(System.currentTimeMillis())
		        .setDefaults(Notification.DEFAULT_LIGHTS |Notification.DEFAULT_VIBRATE)
		        .setAutoCancel(true)
		        .setContentIntent(intent);
		
		mNotificationManager.notify(Util.NOTIF_PEND, mBuilder.build());
	}
	
	public void hidePendentesNotification(){
		NotificationManager mNotificationManager;
		mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(Util.NOTIF_PEND);
	}
	
	public void showNotification(String msg, int id){		
		Util.showNotification(context, msg, id);
	}	
	
	private void atualizarPersistenciaSolicitacao(Object bundle){
		solObj.updateFromStatusCorrida(context, bundle);
	}
	
	/**
	 * Handles polling results. Available rides, when the driver is free and no request receiver is
	 * registered, are stored in CorridasDisponiveisService and the main screen is launched on a
	 * cleared task. In that case receivers are not called. Position updates are dropped when no
	 * ponto de apoio receiver is registered. Every other bundle updates the stored request and
	 * then goes to all receivers.
	 */
	private synchronized void notificarCliente(Object bundle){
		//verifica se existe algum cliente pronto para receber
		if(bundle instanceof CorridasDisponiveisObj && taxistaObj.isLivre() && !isExistSolicitacaoReceiver()){
			try{
				CorridasDisponiveisObj obj = (CorridasDisponiveisObj)bundle;
				if(obj.getResponse()!=null &&
						obj.getResponse().getDisponiveis()!=null &&
						obj.getResponse().getDisponiveis().length!=0){		
					
					Intent it = new Intent(context.getApplicationContext(), MainTaxistaActivity.class);					
					// The rides are stored before the launch because the Intent carries no extras
					// for them.
					CorridasDisponiveisService.setCorridasDisponiveis(obj);
					
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.getApplicationContext().startActivity(it);					
				}				
			}catch(Exception ex){
				// Failures are reported to Crashlytics and swallowed; the return below runs either
				// way.
				Crashlytics.log(Log.getStackTraceString(ex));
				Crashlytics.logException(ex);
			}
			return;
		}else if(bundle instanceof TaxiPosicaoObj && !isExistPontoApoioReceiver()){
			return;
		}
		
		if(!isExistStatusChangeReceiver()){
		}
		
		// The stored request is updated before the receivers are called, in that order.
		atualizarPersistenciaSolicitacao(bundle);
		callClient(bundle);											
	}
	
	private void callClient(Object bundle){
		callClient(bundle, false);
	}
	
	/**
	 * With msgReceiver set, only chat receivers get the bundle. An exception thrown by one
	 * receiver is printed and does not stop delivery to the rest.
	 */
	private void callClient(Object bundle, boolean msgReceiver){
		if(clientReceiver!=null){
			for(IMessageReceiver rec: clientReceiver){
				try{
					if(msgReceiver){
						if(rec instanceof IChatReceiver){
							rec.notificationCallback(bundle);
						}
					}else{						
						rec.notificationCallback(bundle);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}			
		}
	}
	
	public void notificationFromPollingArrived(Object bundle){
		notificarCliente(bundle);
	}
	
	
	
	/**
	 * Keeps the service only when the binder is a ControlePollingBinder; onServiceDisconnected
	 * leaves the field as it is.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

	    public void onServiceConnected(ComponentName className, IBinder service) {
	        // Called when the connection with the service has been
	        // established; the binder gives direct access to the service object.

	        if(service instanceof ControlPollingService.ControlePollingBinder){
	        	pollingService = ((ControlPollingService.ControlePollingBinder)service).getService();
	        }	     
	    }

	    public void onServiceDisconnected(ComponentName className) {

	    }
	};
	
	/**
	 * The cast requires the bound service to be a ControlPollingService.
	 */
	public ControlPollingService getPollingService(){
		return pollingService != null ? (ControlPollingService) pollingService : null;
	}
	
	/**
	 * The service is started before it is bound, so it keeps running after an unbind until
	 * stopService. The binding gives this class its reference.
	 */
	private void startPollingServices() {
		if(this.intentPollingService==null){
			this.intentPollingService = new Intent(context, ControlPollingService.class);			
		}
		context.startService(this.intentPollingService);
		doBindPollingServices();
	}
	
	/**
	 * Unbinding and stopping sit in separate try blocks, so a failure to unbind still lets the
	 * stop run.
	 */
	private void stopPollingServices() {
		try{
			doUnbindPollingServices();
		}catch(Exception e){
		}
		try{
			context.stopService(this.intentPollingService);			
		}catch(Exception e){
		}
	}
	
	private void doBindPollingServices() {
		context.bindService(intentPollingService, mConnection, Context.BIND_AUTO_CREATE);
	}
	private void doUnbindPollingServices() {
		try{
			context.unbindService(mConnection);
		}catch(Exception e){
		}
	}
	
	/**
	 * Must run before polling results or forced polls can arrive; pararServicos undoes both steps.
	 */
	public void iniciarServicos(){
		aquireWakeLock();
		startPollingServices();
	}

	private void startFinalizacaoCorridas() {
		if(this.intentFinalizacaoCorridasService==null){
			this.intentFinalizacaoCorridasService = new Intent(context, TaxiFinalizacaoCorridaAndroidService.class);
		}
		context.startService(this.intentFinalizacaoCorridasService);
	}

	/**
	 * The lock is reference counted, but acquire runs only when it is not held. The count
	 * therefore stays at one, and a single release frees it.
	 */
	private void aquireWakeLock(){        
        if (powerLockStatic == null) {
            PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            powerLockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, POWER_WAKELOCK_NAME);
            powerLockStatic.setReferenceCounted(true);
        }
        
        if(!powerLockStatic.isHeld()) {
            powerLockStatic.acquire();
        }
    }

	/**
	 * Stops polling first, then clears every notification, then lets the CPU sleep.
	 */
	public void pararServicos(){
		stopPollingServices();
		ManagerUtil.cancelAllNotification(context);
		releaseWakeLock();
	}
	
	private void releaseWakeLock() {
        if(powerLockStatic!=null&&powerLockStatic.isHeld()) {
            powerLockStatic.release();
        }
    }
	
	/**
	 * Stops services, then opens the login screen on a cleared new task so no earlier screen
	 * remains behind it.
	 */
	public void sairApp(){
		this.pararServicos();
				
		Intent intent = new Intent(context, LoginTaxistaActivity.class);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Uploads the GPX route of one request, identified by the server token, taxi driver id and
	 * request id. An empty route is replaced by a fixed message. The reply is ignored.
	 */
	public void notificationLogRequestArrived(Context context, PushPayloadObj pobj) {
		String solId = pobj.getSolicitacaoId();
		LogCorridaService service = new LogCorridaService(context, new ICallback(){
			@Override
			public void callback(String msgErro, Serializable resposta) {
				//Não precisa fazer nada aqui
			}
		});
		LogCorridaService.LogCorridaObj logObj = new LogCorridaService.LogCorridaObj();
		logObj.setUser_id(ConfiguracaoObj.carregar(context).getRegistroServidor().getToken());
		logObj.setTaxista_id(TaxiSetupObj.carregar(context).getTaxistaID());
		logObj.setSolicitacao_id(solId);
		String trajetoGpx = TrajetoManager.getInstance(context).getLogCorrida(solId);
		if(Util.ehVazio(trajetoGpx)){
			trajetoGpx = "Não foi possível obter o arquivo para o trajeto desejado";
		}
		logObj.setTrajeto_gpx(trajetoGpx);
		service.enviar(logObj);
	}

	/**
	 * Logged out, the alert is saved under PUSH_MESSAGE_KEY in SHARED_PREFS and shown as a
	 * notification. Logged in with receivers, a dialog appears on the last registered one, with a
	 * sound. Logged in without receivers, the alert is saved and then either brings the main
	 * screen forward or posts a notification.
	 */
	public void notificationMessageAlertArrived(Context ctx, PushPayloadObj pobj) {
		PreferencesObj prefs = PreferencesObj.getInstance(ctx);
		TaxiSetupObj obj = TaxiSetupObj.carregar(ctx.getApplicationContext());
		boolean isLogged = obj.getLogado();
		
		
		if (!isLogged) {
			SharedPreferences sp = ctx.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("PUSH_MESSAGE_KEY", pobj.getMessage());
			editor.commit();
			Util.showNotification(ctx, ctx.getString(R.string.aviso), pobj.getMessage(), Util.NOTIF_MENSAGEM_ALERTA);
		} else {
			if (isExistAnyReceiver()) {											//se tiver recivers
				IMessageReceiver msgRecv = clientReceiver.get(clientReceiver.size()-1); //pega o ultimo receiver
				// The cast requires the last registered receiver to be a Context; any other
				// receiver there would throw ClassCastException.
				Util.showMessageAviso((Context)msgRecv, pobj.getMessage());
				ManagerUtil.blimblom();
			} else {
				SharedPreferences sp = ctx.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("PUSH_MESSAGE_KEY", pobj.getMessage());
				editor.commit();
				if(prefs.isPopupMessages()){
					bringMainTaxistaActivityToFront(pobj);
				}else{
					Util.showNotification(ctx, ctx.getString(R.string.aviso), pobj.getMessage(), Util.NOTIF_MENSAGEM_ALERTA);
				}
			}
		}
		
	}
	
}
