package unnamed;

public final class ServiceHolder {
  /**
   * Fields are volatile so a value written on one thread is seen by readers on others.
   */
  public volatile CacheWriter cachedService;
  public volatile Value cachedLoader;
  public final qz owner;

  public ServiceHolder(qz owner) {
    this.owner = owner;
  }
}
