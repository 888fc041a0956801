/*
 * Declares one request–response call built from a Request2. It can run with execute, run in the
 * background with enqueue and a Callback2, be cancelled, or be created by a CallFactoryRef.
 */
package http.call;

public interface Call2 extends Cloneable {
    interface CallFactoryRef {
        Call2 newCall( Request2 request );

        Object dispatch( int op, Object... args );
    }

    void enqueue( Callback2 callback );

    boolean isCanceled();

    void cancel();

    Response execute();

    Request2 request();
    Object dispatch( int i, Object... objects );
}
