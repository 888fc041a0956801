/*
 * Extends the Google API connection callbacks with a failure hook that takes the result, the
 * client and a flag.
 */
package api.connection;

import com.google.android.gms.common.api.GoogleApiClient;

import app.codec.Status2;

public  interface  ConnectionHandler extends GoogleApiClient.ConnectionCallbacks{
	 void handleFailure (Status2 result, com.google.android.gms.common.api.a_2 client, boolean flags);

	@Override
	Object _᫉ࡣ(int opcode, Object... args);
	
	
}
