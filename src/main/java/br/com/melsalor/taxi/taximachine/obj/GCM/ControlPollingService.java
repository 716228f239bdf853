/*
 * Runs a loop on the polling thread. Each round gives every executor from popularServicos a turn,
 * then waits out the rest of the slice while draining a queue that other threads fill through
 * post. Bound clients reach the instance through ControlePollingBinder.getService to post work or
 * update the status notification. The loop ends once the inherited stop flag is set, and onDestroy
 * also removes the status notification.
 */
package br.com.melsalor.taxi.taximachine.obj.GCM;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import br.com.melsalor.taxi.taximachine.R;
import br.com.melsalor.taxi.taximachine.obj.GCM.Polling.ServiceExecutor;
import br.com.melsalor.taxi.taximachine.taxista.MainTaxistaActivity;
import br.com.melsalor.taxi.taximachine.util.ManagerUtil;
import br.com.melsalor.taxi.taximachine.util.Util;

import com.crashlytics.android.Crashlytics;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The polling service. Its thread gives each executor its turn every TIME_SLICE and, between
 * turns, runs the work handed to post.
 */
public class ControlPollingService extends PollingService {

	private final IBinder binder = new ControlePollingBinder();
	/**
	 * Unbounded, so post never blocks or drops anything; tasks run in the order they were posted,
	 * only on the polling thread.
	 */
	private final LinkedBlockingQueue<Runnable> fila = new LinkedBlockingQueue<Runnable>();

	public class ControlePollingBinder extends Binder {

		public ControlPollingService getService() {
			return ControlPollingService.this;
		}
	}

	@Override
	public void onCreate() {
		ManagerUtil.setContexto(this);
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void run() {
		// Built once per run of the thread, so each executor keeps its own timing state from round
		// to round.
		ServiceExecutor[] executores = popularServicos();
		while (!stop) {
			for (ServiceExecutor executor : executores) {
				// Checked between executors so that a stop does not wait for the whole round.
				if (stop) {
					break;
				}
				try {
					executor.executar();
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}
			esperarProximaVez();
		}
		Util.dlog("---- SERVICO " + this.getClass().getName() + "  PARADO");
	}

	/**
	 * Waits until the next TIME_SLICE, running what was posted meanwhile. An interrupt (onDestroy)
	 * ends the wait.
	 */
	private void esperarProximaVez() {
		// The deadline is fixed up front, so time spent running posted tasks counts against the
		// slice; e.g. with 4 s left, a 1 s task leaves a 3 s poll.
		long fim = System.currentTimeMillis() + TIME_SLICE;
		long resta;
		try {
			while (!stop && (resta = fim - System.currentTimeMillis()) > 0) {
				// Blocks at most for what is left of the slice; null means time ran out with
				// nothing posted.
				Runnable r = fila.poll(resta, TimeUnit.MILLISECONDS);
				if (r != null) {
					try {
						r.run();
					} catch (Exception e) {
						Crashlytics.logException(e);
					}
				}
			}
		} catch (InterruptedException e) {
			// stop is checked by run()
		}
	}

	/**
	 * Runs r on the polling thread, before its next turn.
	 */
	public void post(Runnable r) {
		// Callable from any thread; a task posted after the loop has stopped is never run.
		fila.offer(r);
	}

	/**
	 * Shows msg in the ongoing notification of the running service. A tap opens the main screen.
	 */
	public void updateNotification(String msg) {
		Intent it = new Intent(this, MainTaxistaActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The same request code and notification id on every call, with FLAG_UPDATE_CURRENT, so
		// each call replaces the previous intent and notification instead of adding another.
		PendingIntent pi = PendingIntent.getActivity(this, Util.NOTIF_STATUS, it, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(msg)
				.setOngoing(true)
				.setContentIntent(pi);
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(Util.NOTIF_STATUS, builder.build());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the ongoing notification that updateNotification left, since setOngoing keeps
		// the user from dismissing it.
		Util.hideNotification(this, Util.NOTIF_STATUS);
	}
}
