package unnamed;

/**
 * One listed entry of a disk cache: its resource id, its stored bytes and when it was last used.
 */
public final class CacheKeyObject {
    public final String id;
    public final CacheEntry resource;
    public final long timestamp;

    public CacheKeyObject(String id, CacheEntry resource) {
        this.id = id;
        this.resource = resource;
        this.timestamp = resource.file.lastModified();
    }
}
