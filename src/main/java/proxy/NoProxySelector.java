package proxy;

import util.CollectionUtils;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import app.loader2.MersenneRandom;
import app.loader2.RandomSource3;
import app.loader2.ReflectionHelper2;

public final class NoProxySelector extends ProxySelector {
  public static final NoProxySelector INSTANCE = new NoProxySelector();

  @Override
  public List select(URI uri) {
    if (uri == null)
      throw new IllegalArgumentException(ReflectionHelper2.decodeText("",(short)(RandomSource3.secureInt()^0xed8)));
    return CollectionUtils.singletonList(Proxy.NO_PROXY);
  }

  @Override
  public void connectFailed(URI uri, SocketAddress address, IOException failure) {
    dispatch(51303, uri, address, failure);
  }

  // the message id modulo the computed divisor selects the case
  private Object dispatch(final int messageId, final Object... args) {
    switch (messageId % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
case 3: {
final URI uri=(URI)args[0];
final SocketAddress address=(SocketAddress)args[1];
final IOException failure=(IOException)args[2];
{
    return null;
} }

      default:  return null;
    }
  }

  public Object invoke(final int messageId, final Object... args) {
    return dispatch(messageId, args);
  }
}
