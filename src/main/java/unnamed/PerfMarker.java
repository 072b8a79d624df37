/*
 * Holds a named, numbered timing point for a React context, taking its start time from
 * System.nanoTime when constructed.
 */
package unnamed;

import com.facebook.react.bridge.ReactApplicationContext;

public final class PerfMarker {
  public final String name;
  public final ReactApplicationContext context;
  public final int id;
  public long startNanos;

  public PerfMarker(String name, ReactApplicationContext reactContext, int id) {
    this.name = name;
    this.context = reactContext;
    this.id = id;
    this.startNanos = System.nanoTime();
  }
}
