package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * TLS extensions (session tickets, SNI host name, ALPN) on the platform's OpenSSL sockets, set
 * through the socket class's own methods. Building it throws NoSuchMethodException when the class
 * lacks them.
 */
public final class OpenSslAdapter implements TlsSocketAdapter {
    public final Class<?> socketClass;
    public final Method setUseSessionTickets;
    public final Method setHostname;
    public final Method getAlpnSelectedProtocol;
    public final Method setAlpnProtocols;

    public OpenSslAdapter(Class<?> socketClass) throws NoSuchMethodException {
        this.socketClass = socketClass;
        this.setUseSessionTickets = socketClass.getDeclaredMethod("setUseSessionTickets", boolean.class);
        this.setHostname = socketClass.getMethod("setHostname", String.class);
        this.getAlpnSelectedProtocol = socketClass.getMethod("getAlpnSelectedProtocol");
        this.setAlpnProtocols = socketClass.getMethod("setAlpnProtocols", byte[].class);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean matchesSocket(SSLSocket socket) {
        return socketClass.isInstance(socket);
    }

    /** The protocol ALPN chose, or null when none (or the socket is not of this class). */
    @Override
    public String getSelectedProtocol(SSLSocket socket) {
        if (!matchesSocket(socket)) {
            return null;
        }
        byte[] selected = (byte[]) invoke(getAlpnSelectedProtocol, socket);
        return selected == null ? null : new String(selected, StandardCharsets.UTF_8);
    }

    @Override
    public void configureTlsExtensions(SSLSocket socket, String hostname, List protocols) throws IOException {
        if (!matchesSocket(socket)) {
            return;
        }
        invoke(setUseSessionTickets, socket, true);
        if (hostname != null) {
            invoke(setHostname, socket, hostname);
        }
        invoke(setAlpnProtocols, socket, (Object) lengthPrefixed(protocols));
    }

    /** The ALPN wire form: each protocol name (HTTP/1.0 left out) as a length byte and its bytes. */
    public static byte[] lengthPrefixed(List protocols) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object protocol : protocols) {
            if (protocol == Protocol.HTTP_1_0) {
                continue;
            }
            byte[] name = protocol.toString().getBytes(StandardCharsets.UTF_8);
            out.write(name.length);
            out.write(name, 0, name.length);
        }
        return out.toByteArray();
    }

    public static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new AssertionError(cause);
        }
    }
}
