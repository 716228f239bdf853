/*
 * Abstract Android service that runs itself on one worker thread. onCreate and onStartCommand both
 * call startService, which creates a thread only when none is alive. onDestroy sets stop and
 * interrupts it. popularServicos fills four executors at fixed indexes, and the call...Now methods
 * mark those indexes hit.
 */
package br.com.melsalor.taxi.taximachine.obj.GCM;

import android.app.Service;
import android.content.Intent;

import br.com.melsalor.taxi.taximachine.obj.GCM.Polling.FactoryPollingService;
import br.com.melsalor.taxi.taximachine.obj.GCM.Polling.ServiceExecutor;
import br.com.melsalor.taxi.taximachine.util.Util;

public abstract class PollingService extends Service implements Runnable{

	/**
	 * Set only by onDestroy; the field is not volatile.
	 */
	protected boolean stop=false; 
	protected Thread t = null; 
	public final static int TIME_SLICE = 1000;
	protected ServiceExecutor[] serviceArray = null;
	
	@Override
	public void onCreate(){
		super.onCreate();
		startService(); 
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int idStart){
		startService(); 
		// START_STICKY asks the system to recreate the service after it kills it, and the new
		// instance starts the thread again.
		return START_STICKY; 
	}
	
	protected ServiceExecutor[] popularServicos(){
		// The call...Now methods rely on these indexes: 0 available rides, 1 position, 2 ride
		// details, 3 status.
		serviceArray = new ServiceExecutor[4];
		FactoryPollingService factory = FactoryPollingService.getInstance();
		serviceArray[0] = factory.getServiceCorridasDisponiveis(this);
		serviceArray[1] = factory.getServicePosicao(this);
		serviceArray[2] = factory.getServiceDetalhesCorrida(this);
		serviceArray[3] = factory.getServiceStatus(this);
		return serviceArray;
	}
	
	/**
	 * serviceArray stays null until popularServicos runs, so calling this earlier throws
	 * NullPointerException.
	 */
	public void callServiceStatusNow(){
		serviceArray[3].setHitted();
	}
	
	public void callServiceSolicitacaoNow(){
		serviceArray[0].setHitted();
		serviceArray[2].setHitted();
	}
	
	public void callServicePosicaoNow(){
		serviceArray[1].setHitted();
	}
	
	@Override
	public void onDestroy(){		
		super.onDestroy(); 
		stop = true;
		if ((t != null) && (t.isAlive())) {
			t.interrupt();
		}
		Util.dlog("---- SERVICO " + this.getClass().getName() + "  DESTRUIDO-----");
	}
	
	public void startService() {
		if ((t == null) || (!t.isAlive())) {
			t = new Thread(this);
			t.start();
			Util.dlog("---- SERVICO " + this.getClass().getName() + "  INICIADO #######");
		}
	}
}
