/*
 * Static helpers that query Android system services. Each Context-taking method first passes its
 * context to setContexto and then asks the NotificationManager, LocationManager, ActivityManager
 * or PackageManager. blimblom depends on that shared static context, so it stays silent until one
 * of the other calls has run. Storage figures come from the data and external directories in
 * bytes, with -1 meaning unavailable.
 */
package br.com.melsalor.taxi.taximachine.util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import br.com.melsalor.taxi.taximachine.R;

/**
 * Small device helpers: sounds, notifications, location providers, memory and app version. The
 * application context of the last call that got one (or of setContexto) is kept for blimblom,
 * which takes none.
 */
public class ManagerUtil {

	/**
	 * Null until the first setContexto; later calls overwrite it, so it always holds the context
	 * from the most recent call.
	 */
	private static Context contexto;

	/**
	 * Plays the click sound when a view is pressed; the touch goes on to the view.
	 */
	public static View.OnTouchListener touchListenerSoundButton = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN plays, so one press makes one click even though MOVE and UP events
			// follow; returning false leaves the event unconsumed.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.playSoundEffect(SoundEffectConstants.CLICK);
			}
			return false;
		}
	};

	/**
	 * Keeps the application context for blimblom; the polling service sets it when it starts.
	 */
	public static void setContexto(Context ctx) {
		if (ctx != null) {
			// Keeping the application context rather than an Activity means the stored reference
			// never holds a closed screen; the passed context is used only when no application
			// context is returned.
			contexto = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		}
	}

	/**
	 * A short chime (R.raw.bell2). Silent until some call of this class got a context.
	 */
	public static void blimblom() {
		if (contexto == null) {
			return;
		}
		try {
			// A new player per call lets chimes overlap; create returns null when the resource
			// cannot be prepared, hence the check.
			MediaPlayer mp = MediaPlayer.create(contexto, R.raw.bell2);
			if (mp != null) {
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						// Releasing on completion frees the native player; without it every chime
						// would keep one alive.
						player.release();
					}
				});
				mp.start();
			}
		} catch (Exception e) {
			// sem som
		}
	}

	/**
	 * Cancels the chat message notification (Util.NOTIF_MSG).
	 */
	public static void cancelMessageNotification(Context ctx) {
		setContexto(ctx);
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(Util.NOTIF_MSG);
	}

	public static void cancelAllNotification(Context ctx) {
		setContexto(ctx);
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}

	/**
	 * Two characters, GPS then network: '1' when the provider is on, '0' otherwise. "10" is GPS
	 * only.
	 */
	public static String getActiveLocationProvidersString(Context ctx) {
		setContexto(ctx);
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		return (isProviderAtivo(lm, LocationManager.GPS_PROVIDER) ? "1" : "0")
				+ (isProviderAtivo(lm, LocationManager.NETWORK_PROVIDER) ? "1" : "0");
	}

	/**
	 * A null manager or any exception from isProviderEnabled counts as off, so the string is
	 * always two characters, e.g. "00" when both checks fail.
	 */
	private static boolean isProviderAtivo(LocationManager lm, String provider) {
		try {
			return lm != null && lm.isProviderEnabled(provider);
		} catch (Exception e) {
			return false;
		}
	}

	/** Bytes available in the internal storage. */
	public static long getAvailableInternalMemorySize() {
		// getUsableSpace counts only the space this app may write, which can be less than the free
		// space.
		return Environment.getDataDirectory().getUsableSpace();
	}

	/** Bytes of the internal storage. */
	public static long getTotalInternalMemorySize() {
		return Environment.getDataDirectory().getTotalSpace();
	}

	/** Bytes available in the external storage, -1 when it is not mounted. */
	public static long getAvailableExternalMemorySize() {
		// -1 tells an unmounted card apart from a full one, which gives 0.
		return isExternalMontado() ? Environment.getExternalStorageDirectory().getUsableSpace() : -1;
	}

	/** Bytes of the external storage, -1 when it is not mounted. */
	public static long getTotalExternalMemorySize() {
		return isExternalMontado() ? Environment.getExternalStorageDirectory().getTotalSpace() : -1;
	}

	private static boolean isExternalMontado() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Bytes of free RAM. */
	public static long getFreeRamMemorySize(Context ctx) {
		return getMemoryInfo(ctx).availMem;
	}

	/** Bytes of RAM, -1 before Android 4.1, which does not tell it. */
	public static long getTotalRamMemorySize(Context ctx) {
		// MemoryInfo.totalMem exists only from API 16 (JELLY_BEAN), so reading it earlier is
		// avoided.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? getMemoryInfo(ctx).totalMem : -1;
	}

	private static ActivityManager.MemoryInfo getMemoryInfo(Context ctx) {
		setContexto(ctx);
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// Fills mi in place; the returned object is the one passed in.
		am.getMemoryInfo(mi);
		return mi;
	}

	/**
	 * The versionName of the app, empty when it cannot be read.
	 */
	public static String getAppVersion(Context ctx) {
		setContexto(ctx);
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Covers a package name the PackageManager does not know, which getPackageInfo reports
			// by exception.
			return "";
		}
	}
}
