/*
 * ProxySelector that sends every connection direct: any non-null URI gets a list holding only
 * Proxy.NO_PROXY, and connection failures are ignored.
 */
package unnamed;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

public final class NoProxySelector extends ProxySelector {
   public static final NoProxySelector INSTANCE = new NoProxySelector();

   @Override
   public final void connectFailed(URI uri, SocketAddress address, IOException error) {
   }

   @Override
   public final List select(URI uri) {
      List proxies;
      if(uri != null) {
         proxies = Lists.of(Proxy.NO_PROXY);
      } else {
         // A null URI is logged and answered with null instead of a list.
         Logger2.warn("uri must not be null");
         proxies = null;
      }

      return proxies;
   }
}
