/*
 * Value holder for one trace update: an id used as the map key, the rectangle to outline and the
 * colour to draw it with.
 */
package unnamed;

import android.graphics.RectF;

public final class TraceUpdate {
  public final int id;
  public final RectF bounds;
  public final int color;

  public TraceUpdate(int id, RectF bounds, int color) {
    this.id = id;
    this.bounds = bounds;
    this.color = color;
  }
}
