/*
 * Passes the request on through viewContext.proceed, then rebuilds the response with its body
 * replaced by a ViewWrapperListener. That wrapper wraps the original body together with a
 * PerfMarker built from this builder's name, React context and mode. A response without a body is
 * reported through ErrorReporter as an illegal state instead of being wrapped.
 */
package unnamed;

import com.facebook.react.bridge.ReactApplicationContext;

public final class ReactViewBuilder implements ModuleProvider {
    public final String name;
    public final ReactApplicationContext context;
    public final int mode;

    public ReactViewBuilder(String str, ReactApplicationContext reactApplicationContext, int i) {
        this.name = str;
        this.context = reactApplicationContext;
        this.mode = i;
    }

    @Override
    public final HttpResponseInfo build(ViewContext viewContext) {
        HttpResponseInfo a = viewContext.proceed(viewContext.request);
        ResponseContent viewConfig = a.body;
        if (viewConfig != null) {
            ReactApplicationContext reactContext = this.context;
            int viewMode = this.mode;
            String str = this.name;
            PerfMarker marker = new PerfMarker(str, reactContext, viewMode);
            ViewWrapperListener wrapper = new ViewWrapperListener(viewConfig, marker);
            ResponseInfoBuilder builder = a.newBuilder();
            builder.body = wrapper;
            return builder.build();
        }
        ErrorReporter.illegalState("Required value was null.");
        return null;
    }
}
