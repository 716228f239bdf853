// Stand-in for the crash-report kit host (the crash-report service is not reachable here): it
// starts nothing; with() logs the app id and kits to logcat.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

	private static final String TAG = "CrashReport";

	public static class Builder {
		private final Context context;
		private Object[] kits = new Object[0];
		private String appIdentifier;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder kits(Object... kits) {
			this.kits = kits;
			return this;
		}

		public Builder appIdentifier(String appIdentifier) {
			this.appIdentifier = appIdentifier;
			return this;
		}

		public Fabric build() {
			return new Fabric(appIdentifier != null ? appIdentifier : context.getPackageName(), kits);
		}
	}

	private final String appIdentifier;
	private final Object[] kits;

	private Fabric(String appIdentifier, Object[] kits) {
		this.appIdentifier = appIdentifier;
		this.kits = kits;
	}

	/**
	 * Returns its argument each time; the real Fabric.with keeps and returns the first instance it
	 * was given.
	 */
	public static Fabric with(Fabric fabric) {
		StringBuilder nomes = new StringBuilder();
		for (Object kit : fabric.kits) {
			nomes.append(' ').append(kit.getClass().getSimpleName());
		}
		Log.i(TAG, "started for " + fabric.appIdentifier + " with" + nomes);
		return fabric;
	}
}
