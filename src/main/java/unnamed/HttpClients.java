/*
 * Builds two shared HTTP clients once, when the class loads. It reuses the client held by
 * HttpClientProvider, or first creates and stores one with zero timeouts and a cookie store. It
 * then takes a builder from that client, gives it a new dispatcher limited to 32 requests overall
 * and 32 per host, a new connection pool and its own timeouts. The second client starts from the
 * first and only changes its connect and write timeouts to ten seconds.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public abstract class HttpClients {
    public static final HttpClient defaultClient;
    public static final HttpClient longTimeoutClient;

    static {
        HttpClient client = HttpClientProvider.client;
        if (client == null) {
            ClientBuilder builder = new ClientBuilder();
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            builder.connectTimeout = Duration.checkDuration(0L, timeUnit);
            builder.readTimeout = Duration.checkDuration(0L, timeUnit);
            builder.writeTimeout = Duration.checkDuration(0L, timeUnit);
            builder.cookieJar = new CookieStore();
            client = new HttpClient(builder);
            HttpClientProvider.client = client;
        }
        ClientBuilder builder = client.newBuilder();

        CallDispatcher dispatcher = new CallDispatcher();

        // Each limit is written under the dispatcher's own lock, and promoteCalls is called once
        // the lock is released.
        synchronized (dispatcher) {
            dispatcher.maxRequests = 32;
        }
        dispatcher.promoteCalls();

        synchronized (dispatcher) {
            dispatcher.maxRequestsPerHost = 32;
        }
        dispatcher.promoteCalls();

        builder.dispatcher = dispatcher;
        builder.connectionPool = new Dispatcher2(13);
        builder.connectTimeout = Duration.checkDuration(5L, TimeUnit.SECONDS);
        builder.writeTimeout = Duration.checkDuration(0L, TimeUnit.MILLISECONDS);
        builder.readTimeout = Duration.checkDuration(0L, TimeUnit.MINUTES);

        defaultClient = new HttpClient(builder);

        // Because this builder comes from defaultClient, only the two timeouts set below are
        // chosen anew here.
        ClientBuilder longBuilder = defaultClient.newBuilder();
        longBuilder.connectTimeout = Duration.checkDuration(10L, TimeUnit.SECONDS);
        longBuilder.writeTimeout = Duration.checkDuration(10L, TimeUnit.SECONDS);
        longTimeoutClient = new HttpClient(longBuilder);
    }
}
