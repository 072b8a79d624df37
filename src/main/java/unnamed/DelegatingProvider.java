/*
 * TLS socket adapter that builds its real adapter from a factory the first time a matching socket
 * arrives. It then forwards protocol queries and TLS extension setup to that adapter. Once
 * created, the delegate is cached and used for every later socket. Until then, a socket the
 * factory does not match gets null from getSelectedProtocol, and configureTlsExtensions does
 * nothing for it.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

public final class DelegatingProvider implements TlsSocketAdapter {
    public final SocketAdapterFactory factory;
    public TlsSocketAdapter delegate;

    public DelegatingProvider(SocketAdapterFactory factory) {
        this.factory = factory;
    }

    @Override
    public final boolean matchesSocket(SSLSocket it) {
        return this.factory.matchesSocket(it);
    }

    @Override
    public final boolean isSupported() {
        // Reports support unconditionally; whether a given socket is handled is decided by
        // matchesSocket and resolveDelegate.
        return true;
    }

    @Override
    public final String getSelectedProtocol(SSLSocket sslSocket) throws NoSuchMethodException {
        TlsSocketAdapter resolveDelegate = resolveDelegate(sslSocket);
        if (resolveDelegate == null) {
            return null;
        }
        return resolveDelegate.getSelectedProtocol(sslSocket);
    }

    @Override
    public final void configureTlsExtensions(SSLSocket socket, String str, List protocols) throws IOException, NoSuchMethodException {
        TlsSocketAdapter resolveDelegate = resolveDelegate(socket);
        if (resolveDelegate == null) {
            return;
        }
        resolveDelegate.configureTlsExtensions(socket, str, protocols);
    }

    /**
     * Synchronized so that concurrent callers create the delegate at most once. Once set, the
     * delegate is returned without checking the socket against the factory again.
     */
    public final synchronized TlsSocketAdapter resolveDelegate(SSLSocket sslSocket) throws NoSuchMethodException {
        if (this.delegate == null && this.factory.matchesSocket(sslSocket)) {
            this.delegate = this.factory.create(sslSocket);
        }
        return this.delegate;
    }
}
