/*
 * Declares a sink that sends text, a byte frame, or a numeric code with text, each returning a
 * boolean.
 */
package http.call;

import app.files2.DateMath;

public interface MessageSink
{
    boolean sendCode( int i, String s );
    boolean sendFrame( DateMath byteString );
    boolean send( String s );
    Object  dispatch( int op, Object... args );
}
