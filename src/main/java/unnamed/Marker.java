/*
 * Holds one shared serializable instance that carries no state of its own.
 */
package unnamed;

import java.io.Serializable;

public final class Marker implements Serializable {
  public static final Marker INSTANCE = new Marker();
}
