/*
 * Captures an image request with width, height, sample size, quality, timeout, two flags and image
 * options. On invoke it combines these with a stream request, an endpoint and a stream handler
 * through Event.create. The three-argument invoke hands its arguments to route in that order, and
 * dispatch can reach route with any operation code. route takes the creating case only for one
 * remainder of the code modulo a value mixed from MersenneRandom.nextRandomInt(), and returns null
 * otherwise.
 */
package http.call;

import app.callbacks.Action3;

import app.loader2.MersenneRandom;

import app.net.ImageOptions;
import app.net.StreamHandler;
import app.net.StreamRequest;

public final class ResponseTask implements Action3 {
    public final int width;
    public final int height;
    public final int sampleSize;
    public final int quality;
    public final int timeout;
    public final boolean enabled;
    public final boolean progressive;
    public final app.request.ImageRequest  config;
    public final ImageOptions imageOptions;

    public ResponseTask( app.request.ImageRequest config, int width, int height, int sampleSize, int quality, int timeoutMs, boolean enabled, boolean progressive, ImageOptions imageOptions )
    {
        this.config = config;
        this.width = width;
        this.height = height;
        this.sampleSize = sampleSize;
        this.quality = quality;
        // The constructor's timeoutMs is kept as timeout and passed to Event.create in the same
        // position.
        this.timeout = timeoutMs;
        this.enabled = enabled;
        this.progressive = progressive;
        this.imageOptions = imageOptions;
    }

    private Object route( int op, Object... args ) {
        switch( op % ( 0x98f7091c ^ MersenneRandom.nextRandomInt() ) ) {
            case 2007:
                Object request = ( Object ) args[0];
                Object endpoint = ( Object ) args[1];
                Object handler = ( Object ) args[2];
                // The three arguments are cast only here, to StreamRequest, Endpoint and
                // StreamHandler. A non-null argument of another type fails with ClassCastException
                // at this call, while null passes the casts.
                return Event.create(config, width, height, sampleSize, quality, timeout, enabled, progressive, imageOptions, ( StreamRequest ) request, ( Endpoint ) endpoint, ( StreamHandler ) handler ); default:
                return null;
        } }
    @Override
    public final Object invoke( Object request, Object endpoint, Object handler ) {
        return ( Object ) route( 309807, request, endpoint, handler ); }

    @Override
    public Object dispatch( int op, Object... args ) {
        return route( op, args );
    }






}
