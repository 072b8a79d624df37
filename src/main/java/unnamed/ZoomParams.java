package unnamed;

/**
 * A fixed snapshot of a zoom state: ratio range, linear zoom (0..1) and the ratio itself.
 */
public final class ZoomParams {
    public final float min;
    public final float max;
    public final float linear;
    public final float ratio;

    public ZoomParams(float min, float max, float linear, float ratio) {
        this.min = min;
        this.max = max;
        this.linear = linear;
        this.ratio = ratio;
    }
}
