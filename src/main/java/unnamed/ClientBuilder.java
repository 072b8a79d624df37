/*
 * Holds the mutable settings for an HTTP client, and the constructor gives each one a starting
 * value. Retry on connection failure and both redirect flags start on, and one default instance
 * serves as both authenticator and proxy authenticator. The cookie store starts empty, and the
 * connection specs and protocols come from HttpClient. Fields the constructor never assigns keep
 * Java defaults. So cache, proxySelector, sslSocketFactory, trustManager, certificateChainCleaner
 * and routeDatabase stay null, and callTimeout stays 0, until a caller sets them.
 */
package unnamed;

import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class ClientBuilder {
  public CallDispatcher dispatcher;
  public Dispatcher2 connectionPool;
  /**
   * Both lists are final and start empty, so callers add to them instead of replacing them.
   */
  public final ArrayList interceptors;
  public final ArrayList networkInterceptors;
  public OkioTimeout$Companion eventListener;
  public boolean retryOnConnectionFailure;
  public CacheLogger authenticator;
  public boolean followRedirects;
  public boolean followSslRedirects;
  public CookieStore cookieJar;
  public HttpCache cache;
  public LazyState dns;
  public ProxySelector proxySelector;
  public CacheLogger proxyAuthenticator;
  public SocketFactory socketFactory;
  public SSLSocketFactory sslSocketFactory;
  public X509TrustManager trustManager;
  public List connectionSpecs;
  public List protocols;
  public HostVerifier hostnameVerifier;
  public CertPinner certificatePinner;
  public ChainCleaner certificateChainCleaner;
  public int callTimeout;
  public int connectTimeout;
  public int readTimeout;
  public int writeTimeout;
  public long minWebSocketMessageToCompress;
  public Context2 routeDatabase;

  public ClientBuilder() {
    this.dispatcher = new CallDispatcher();
    this.connectionPool = new Dispatcher2(13);
    this.interceptors = new ArrayList();
    this.networkInterceptors = new ArrayList();
    this.eventListener = new OkioTimeout$Companion(16);
    this.retryOnConnectionFailure = true;
    // The same default instance is also assigned to proxyAuthenticator below.
    CacheLogger defaultAuthenticator = CacheLogger.DEFAULT;
    this.authenticator = defaultAuthenticator;
    this.followRedirects = true;
    this.followSslRedirects = true;
    this.cookieJar = CookieStore.EMPTY;
    this.dns = LazyState.DEFAULT;
    this.proxyAuthenticator = defaultAuthenticator;
    SocketFactory factory = SocketFactory.getDefault();
    // getClass() only forces a NullPointerException if getDefault returned null.
    factory.getClass();
    this.socketFactory = factory;
    this.connectionSpecs = HttpClient.DEFAULT_CONNECTION_SPECS;
    this.protocols = HttpClient.DEFAULT_PROTOCOLS;
    this.hostnameVerifier = HostVerifier.INSTANCE;
    this.certificatePinner = CertPinner.DEFAULT;
    // 10 * 1000 gives 10000 for each of connect, read and write; callTimeout keeps its default 0.
    this.connectTimeout = 10 * 1000;
    this.readTimeout = 10 * 1000;
    this.writeTimeout = 10 * 1000;
    this.minWebSocketMessageToCompress = 1024L;
  }
}
