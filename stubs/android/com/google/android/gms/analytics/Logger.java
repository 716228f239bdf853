// Stand-in for the Play services analytics logger (the analytics service is not reachable here):
// the log level setting, which changes nothing here.
package com.google.android.gms.analytics;

public class Logger {

	public static class LogLevel {
		public static final int VERBOSE = 0;
	}

	Logger() {
	}

	public void setLogLevel(int level) {
	}
}
