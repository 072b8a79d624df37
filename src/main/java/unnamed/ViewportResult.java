package unnamed;

/**
 * A window's metrics: its bounds and the display density.
 */
public final class ViewportResult {
    public final ViewportRect bounds;
    public final float density;

    public ViewportResult(ViewportRect bounds, float density) {
        this.bounds = bounds;
        this.density = density;
    }
}
