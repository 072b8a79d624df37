package unnamed;

/**
 * A step of an HTTP call (an interceptor): answers the chain's request, usually by passing it on
 * with chain.proceed and returning the response, possibly changed.
 */
public interface ModuleProvider {
    HttpResponseInfo build(ViewContext chain);
}
