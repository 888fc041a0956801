/*
 * Holds one request. When invoked, it returns CallFilterUtils.createForRequest(request) if
 * dispatch lands on 2917, and null otherwise.
 */
package app.net;

import app.callbacks.Action0;
import app.loader2.MersenneRandom;
import http.call.ProviderRequest;

public final class SingleArgSupplier implements Action0 {
   public final ProviderRequest request;

   public SingleArgSupplier(ProviderRequest request) {
      this.request = request;
   }

   @Override
   public final Object invoke() {
      return this.dispatch(192727);
   }

   @Override
   public Object dispatch(int msgId, Object... args) {
      switch (msgId % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
         case 2917:
            return CallFilterUtils.createForRequest(this.request);
         default:
            return null;
      }
   }
}
