package unnamed;

import java.util.List;

/**
 * A position in a chain of interceptors: proceed hands the request to the interceptor at index,
 * which gets the chain from index + 1. The last interceptor must answer without proceeding.
 */
public final class ViewContext {
    public final List<ModuleProvider> interceptors;
    public final int index;
    public final ZeroFactory request;

    public ViewContext(List<ModuleProvider> interceptors, int index, ZeroFactory request) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
    }

    public HttpResponseInfo proceed(ZeroFactory request) {
        if (index >= interceptors.size()) {
            throw new IllegalStateException("No interceptor left to answer the request");
        }
        HttpResponseInfo response = interceptors.get(index).build(new ViewContext(interceptors, index + 1, request));
        if (response == null) {
            throw new NullPointerException("Interceptor " + interceptors.get(index) + " returned null");
        }
        return response;
    }
}
