/*
 * Callback that receives either a result value or a failure.
 */
package unnamed;

public interface ResultCallback5
{
    void onSuccess(final Object p0);
    
    void onError(final Throwable p0);
}
