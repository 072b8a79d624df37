package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An HTTP client: the settings a ClientBuilder had when the client was made. Clients do not
 * change; newBuilder starts a builder from a client's settings to derive another one.
 */
public final class HttpClient {
    /** HTTP/1.1 only. */
    public static final List DEFAULT_PROTOCOLS = Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_1_1));
    /** No restriction on TLS versions or cipher suites beyond the platform's. */
    public static final List DEFAULT_CONNECTION_SPECS = Collections.emptyList();

    public final ClientBuilder settings;
    /** Runs this client's asynchronous calls (the builder's dispatcher). */
    public final CallDispatcher dispatcher;

    public HttpClient(ClientBuilder builder) {
        this.settings = copy(builder, new ClientBuilder());
        this.dispatcher = settings.dispatcher;
    }

    public ClientBuilder newBuilder() {
        return copy(settings, new ClientBuilder());
    }

    /** Copies every setting of from into to (interceptor lists by content) and returns to. */
    public static ClientBuilder copy(ClientBuilder from, ClientBuilder to) {
        to.dispatcher = from.dispatcher;
        to.connectionPool = from.connectionPool;
        to.eventListener = from.eventListener;
        to.retryOnConnectionFailure = from.retryOnConnectionFailure;
        to.authenticator = from.authenticator;
        to.followRedirects = from.followRedirects;
        to.followSslRedirects = from.followSslRedirects;
        to.cookieJar = from.cookieJar;
        to.cache = from.cache;
        to.dns = from.dns;
        to.proxySelector = from.proxySelector;
        to.proxyAuthenticator = from.proxyAuthenticator;
        to.socketFactory = from.socketFactory;
        to.sslSocketFactory = from.sslSocketFactory;
        to.trustManager = from.trustManager;
        to.connectionSpecs = from.connectionSpecs;
        to.protocols = from.protocols;
        to.hostnameVerifier = from.hostnameVerifier;
        to.certificatePinner = from.certificatePinner;
        to.certificateChainCleaner = from.certificateChainCleaner;
        to.callTimeout = from.callTimeout;
        to.connectTimeout = from.connectTimeout;
        to.readTimeout = from.readTimeout;
        to.writeTimeout = from.writeTimeout;
        to.minWebSocketMessageToCompress = from.minWebSocketMessageToCompress;
        to.routeDatabase = from.routeDatabase;
        to.interceptors.clear();
        to.interceptors.addAll(from.interceptors);
        to.networkInterceptors.clear();
        to.networkInterceptors.addAll(from.networkInterceptors);
        return to;
    }
}
