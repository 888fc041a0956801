/*
 * Receives Google API connection callbacks and forwards each one to a ConnectionHandler that is
 * set separately. Failures also carry the stored client and auto-manage flag. Every public method
 * goes through one private dispatch that switches on the opcode reduced modulo a value mixed from
 * MersenneRandom. The handler therefore has to be installed through that path before any callback
 * uses it.
 */
package api.connection;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import app.codec.Status2;
import app.connect2.Preconditions;
import app.loader2.CharTransform;
import app.loader2.MersenneRandom;
import app.loader2.StringCharReader;

public final class ConnectionListener implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener  {
	
	
	/**
	 * Not final, so a handler can be installed after construction.
	 */
	public ConnectionHandler handler;
	
	public final  com.google.android.gms.common.api.a_2 client;
	
	/**
	 * Passed unchanged to handleFailure together with the client.
	 */
	public final boolean autoManage;
	
	
	public ConnectionListener(com.google.android.gms.common.api.a_2 connectionClient, boolean autoManage){
		
		this.client = connectionClient;
		
		this.autoManage = autoManage;
		
	}
	
	private Object dispatch(int opcode,Object...args){
		
		
		switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
			//setHandler
			case 1:{
				this.handler = (ConnectionHandler) args[0];
}
				return null;
			//handler
			case 3:{
				ConnectionHandler current = this.handler;
				short bb = (short) (MersenneRandom.nextRandomInt() ^ 0x6b50);
				// The check message is built one character at a time from the reader into cc, and
				// index counts how many were written.
				int [] cc = new int [ "".length()];
				StringCharReader sc = new StringCharReader("");
				int index = 0;
				while (sc.hasNext()){
					final int in = sc.next();
					final CharTransform ct = CharTransform.forCode(in);
					cc[index] = ct.apply(bb	 + bb + index + ct.shiftFor(in));
					index++;
				}
				//the handler must have been set before it is used
				Preconditions.checkNotNull(current,new String(cc, 0, index));
				// Returns the field rather than the checked local copy, so a concurrent set could
				// return a different reference.
				return handler;
			}
			//onConnected
			case 3468:{
				handler().onConnected((Bundle) args[0]);
}
				// Each callback case breaks to the final return null, so callbacks yield nothing.
				break;
			//onConnectionFailed
			case 3469:{
				handler().handleFailure(
						(Status2) args[0], client, autoManage);
	        }
				break;
			//onConnectionSuspended
			case 3470:{
				handler().onConnectionSuspended((int) args[0]);
        }
			break;
			default:
				return null;
		}
		 return null;
	}
	
	/**
	 * Callbacks look up the handler through dispatch rather than reading the field directly.
	 */
	private  ConnectionHandler handler() {
		return ((ConnectionHandler) dispatch(410403));
	}


	public final void setHandler(ConnectionHandler connectionHandler){
		dispatch(215461,connectionHandler);
	}


	@Override
	public final void onConnected(Bundle bundle) {
		dispatch(34248,bundle);
		
	}


	@Override
	public final void onConnectionFailed(Status2 result) {
		dispatch(280489,result);
	}


	@Override
	public final void onConnectionSuspended(int cause) {
		dispatch(254840,cause);
	}


	/**
	 * Gives callers that hold only the opcode entry point the same dispatch table.
	 */
	@Override
	public Object _᫉ࡣ(int opcode,Object...args){
		return dispatch(opcode,args);
	}

}
