package unnamed;

/**
 * The zoom state of a camera: its ratio range and the current ratio. start() resets the ratio to
 * 1.0 (no zoom), kept inside the range. getStep() is the linear zoom: the ratio's position between
 * min and max as 0..1 (0 when the range is a single value).
 */
public final class ExposureMeter {
    public final float min;
    public final float max;
    public float ratio;

    public ExposureMeter(float min, float max) {
        this.min = min;
        this.max = max;
        this.ratio = min;
    }

    public void start() {
        ratio = Math.max(min, Math.min(max, 1.0f));
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public float getStep() {
        return max == min ? 0f : (ratio - min) / (max - min);
    }

    public float getDefault() {
        return ratio;
    }
}
