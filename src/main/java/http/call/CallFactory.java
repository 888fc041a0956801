/*
 * Declares an interceptor that receives a Chain and returns a Response. The chain exposes the
 * current call and request and passes a request onward through proceed. Every method may throw
 * ProtocolException.
 */
package http.call;

import java.net.ProtocolException;

public interface CallFactory
{
    interface Chain
    {
        Response   proceed( Request2 request2 ) throws ProtocolException;
        Call2      call () throws ProtocolException;
        Request2    request () throws ProtocolException;
        Object dispatch( int i, Object... objects ) throws ProtocolException; }
    Response intercept( Chain chain ) throws ProtocolException;
    Object dispatch( int i, Object... objects ) throws ProtocolException;
}
