// Stand-in for the Play services ConnectionResult (the Play services app is absent here): only the
// error code that GoogleApiClient.OnConnectionFailedListener receives.
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int NETWORK_ERROR = 7;
	public static final int INTERNAL_ERROR = 8;

	/**
	 * Always 0 here, which is SUCCESS in Play services.
	 */
	private int errorCode;

	public int getErrorCode() {
		return errorCode;
	}
}
