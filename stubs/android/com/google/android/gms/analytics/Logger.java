// Stand-in for the Play services analytics logger (the analytics service is not reachable here):
// only the log level setting.
package com.google.android.gms.analytics;

public class Logger {

	public static class LogLevel {
		public static final int VERBOSE = 0;
	}

	private int logLevel;

	Logger() {
	}

	public void setLogLevel(int level) {
		this.logLevel = level;
	}
}
