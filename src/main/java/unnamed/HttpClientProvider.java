/*
 * Builds an HttpClient with zero-millisecond connect, read and write timeouts, a new CookieStore,
 * and an HttpCache of 10485760 bytes (10 × 1024 × 1024) in an "http-cache" folder under the app's
 * cache directory.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

public abstract class HttpClientProvider
{
  /**
   * A shared static slot for a client; createClient does not assign it.
   */
  public static HttpClient client;
  
  public static final HttpClient createClient(Context paramContext)
  {
    ClientBuilder localClientBuilder = new ClientBuilder();
    TimeUnit localTimeUnit = TimeUnit.MILLISECONDS;
    localClientBuilder.connectTimeout = Duration.checkDuration(0L, localTimeUnit);
    localClientBuilder.readTimeout = Duration.checkDuration(0L, localTimeUnit);
    localClientBuilder.writeTimeout = Duration.checkDuration(0L, localTimeUnit);
    localClientBuilder.cookieJar = new CookieStore();
    File localFile = new File(paramContext.getCacheDir(), "http-cache");
    localClientBuilder.cache = new HttpCache(localFile, 10485760L);
    return new HttpClient(localClientBuilder);
  }
}
