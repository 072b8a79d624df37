/*
 * Stand-in for the app's back end: the HTTPS servers behind https://pos.example (owner/mobile API,
 * ApiClient), https://shop.example (register API), https://downloads.retail.example (app updates)
 * and the other *.example hosts the app names (app.example, pos.retail.example, pos.shop.example,
 * pos.store.example). Those hosts cannot be had, so this small server, written from the app's own
 * calls, answers them with real state kept in memory (State): answers are computed from what was
 * sent. The names reach it through a setting, not a code change: a hosts file that maps them to
 * 127.0.0.1 (-Djdk.net.hosts.file=...) and a trust store holding this server's certificate.
 */
package server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The server: one HTTPS listener on the loopback address for every host name; each request goes
 * to the areas' endpoint sets in order (areas), and a path no area knows gets 404
 * {"error":"not_found"}. Areas add their Endpoints to the list in the constructor.
 */
public final class StubServer {
    public final State state;
    public final HttpsServer https;
    public final List<Endpoints> areas = new ArrayList<>();
    private final ExecutorService workers;

    public StubServer(State state, int port, Path keyStore, char[] password) throws IOException, GeneralSecurityException {
        this.state = state;
        areas.add(new MainEndpoints(state));
        areas.add(new AdminEndpoints(state));
        areas.add(new RegisterEndpoints(state));
        areas.add(new RestaurantEndpoints(state));
        areas.add(new RegisterVanEndpoints(state));
        areas.add(new RegisterActionEndpoints(state));
        areas.add(new VanEndpoints(state));
        areas.add(new OwnerEndpoints(state));
        areas.add(new CustomerEndpoints(state));
        areas.add(new ReportEndpoints(state));
        areas.add(new SalesEndpoints(state));
        areas.add(new ReactEndpoints(state));
        areas.add(new WebEndpoints(state));
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("stub.ip", "127.0.0.1")), port), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore, password)));
        https.createContext("/", http -> {
            Exchange ex = new Exchange(http);
            try {
                boolean handled = false;
                for (Endpoints area : areas) {
                    if (area.handle(ex)) {
                        handled = true;
                        break;
                    }
                }
                if (!handled) {
                    ex.replyError(404, "not_found", null);
                }
            } catch (Exchange.HttpError e) {
                ex.replyError(e.status, e.code, e.getMessage().equals(e.code) ? null : e.getMessage());
            } catch (Exception e) {
                System.err.println("stub server: " + ex.method + " " + ex.path + " failed: " + e);
                e.printStackTrace();
                try {
                    ex.replyError(500, "server_error", null);
                } catch (IOException ignored) {
                    // The reply was already under way; the client sees a broken response.
                }
            } finally {
                http.close();
            }
        });
        workers = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        https.setExecutor(workers);
    }

    /** A TLS context serving the first key entry of the PKCS12 key store. */
    public static SSLContext sslContext(Path keyStore, char[] password) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** Starts a server with the seeded state on port (0: any free port, see port()). */
    public static StubServer start(int port, Path keyStore, char[] password, byte[] apk) throws IOException, GeneralSecurityException {
        StubServer server = new StubServer(State.seeded(apk), port, keyStore, password);
        server.https.start();
        return server;
    }

    public int port() {
        return https.getAddress().getPort();
    }

    public void stop() {
        https.stop(0);
        workers.shutdownNow();
    }

    /**
     * java server.StubServer PORT KEYSTORE.p12 [PASSWORD [UPDATE.apk]]
     * The app's URLs carry no port, so it reaches the server on 443. PASSWORD defaults to
     * "changeit"; UPDATE.apk is served as release 2.7.0 (without it, the package the build made: State.builtApk).
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java server.StubServer PORT KEYSTORE.p12 [PASSWORD [UPDATE.apk]]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        char[] password = (args.length > 2 ? args[2] : "changeit").toCharArray();
        byte[] apk = args.length > 3 ? Files.readAllBytes(Path.of(args[3])) : null;
        StubServer server = start(port, Path.of(args[1]), password, apk);
        System.out.println("stub server listening on https://127.0.0.1:" + server.port());
    }
}
