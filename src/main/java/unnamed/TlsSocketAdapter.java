/*
 * Declares a TLS helper that reports whether it is supported and whether it handles a given SSL
 * socket. It also configures extensions from a hostname and protocol list and reads back the
 * selected protocol.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * Inspects and configures TLS extensions on SSL sockets.
 */
public interface TlsSocketAdapter {

    boolean isSupported();

    boolean matchesSocket(SSLSocket socket);

    String getSelectedProtocol(SSLSocket socket) throws NoSuchMethodException;

    void configureTlsExtensions(SSLSocket sslSocket, String hostname, List protocols) throws IOException, NoSuchMethodException;
}
