package unnamed;

/**
 * Loads images for a view: fetch starts loading request and returns the ProgressSource that will
 * deliver it. cacheLevel is the lowest cache allowed to answer (1: go all the way to the network).
 */
public interface Controller {
    ProgressSource fetch(String id, ImageRequest request, Object callerContext, int cacheLevel);
}
