/*
 * Wraps one image request with everything Controller.fetch needs, so a holder of this DataSource
 * can start the load later; get() passes the stored id, request, caller context and cache level
 * straight through and keeps no result of its own.
 */
package unnamed;

/**
 * Supplies the load of one image request: each get() asks the controller to fetch it again.
 */
public final class RequestDataSource implements DataSource {
    public final ImageRequestBuilder builder;
    public final Controller controller;
    public final String id;
    public final ImageRequest request;
    public final Object callerContext;
    /**
     * Handed to fetch unchanged; this class never reads or checks it.
     */
    public final int cacheLevel;

    public RequestDataSource(ImageRequestBuilder builder, Controller controller, String id, ImageRequest request, Object callerContext, int cacheLevel) {
        this.builder = builder;
        this.controller = controller;
        this.id = id;
        this.request = request;
        this.callerContext = callerContext;
        this.cacheLevel = cacheLevel;
    }

    @Override
    public Object get() {
        return controller.fetch(id, request, callerContext, cacheLevel);
    }

    @Override
    public String toString() {
        return "RequestDataSource{request=" + request + "}";
    }
}
