/*
 * Captures a dispatcher, request and callback when constructed. When invoked, it returns
 * CallFilterUtils.createChain built from those three values. invoke forwards a fixed id to
 * dispatch, and only a remainder of 2917 builds the chain; any other remainder yields null.
 */
package app.net;

import app.callbacks.Action0;
import app.loader2.MersenneRandom;
import http.call.Dispatcher;
import http.call.Endpoint;
import http.call.ProviderRequest;

public final class ChainSupplier implements Action0 {
   public final Dispatcher dispatcher;
   public final ProviderRequest request;
   public final Endpoint callback;

   public ChainSupplier(Dispatcher dispatcher, ProviderRequest request, Endpoint callback) {
      this.dispatcher = dispatcher;
      this.request = request;
      this.callback = callback;
   }

   @Override
   public final Object invoke() {
      return this.dispatch(131167);
   }

   @Override
   public Object dispatch(int msgId, Object... args) {
      switch (msgId % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
         case 2917:
            // Uses the fields exactly as given to the constructor, which sets them once.
            return CallFilterUtils.createChain(this.dispatcher, this.request, this.callback);
         default:
            return null;
      }
   }
}
