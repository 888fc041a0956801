/*
 * Receives the outcome of an enqueued Call2, either an IOException or a Response.
 */
package http.call;

import java.io.IOException;

public interface Callback2 {



    void onFailure( Call2 callable, IOException iOException );
    void onResponse( Call2 callable, Response response );

    Object dispatch( int i, Object... objects );
}
