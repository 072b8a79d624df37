/*
 * Base TracingListener with an int flags field; subclasses define how a TracingState is applied.
 */
package unnamed;

import com.facebook.react.devsupport.inspector.TracingState;

public abstract class TracingObserver implements TracingListener {
  public int tracingFlags;

  public abstract void applyTracingState(TracingState state);
}
