/*
 * Holds an owner InitController and two volatile slots that start out null.
 */
package unnamed;

public final class ServiceHolder {
  public volatile CachedService cachedService;
  public volatile Value cachedLoader;
  public final InitController owner;

  public ServiceHolder(InitController owner) {
    this.owner = owner;
  }
}
