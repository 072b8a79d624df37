package unnamed;

/**
 * A length given either in points or as a percentage of a reference length.
 */
public final class BindingTarget {
    public static final int POINT = 0;
    public static final int PERCENT = 1;

    public final float value;
    public final int type;

    public BindingTarget(float value, int type) {
        this.value = value;
        this.type = type;
    }

    /** The length in points; a percentage is taken of reference, e.g. 50% of 200 gives 100. */
    public float convert(float reference) {
        return type == PERCENT ? value / 100f * reference : value;
    }
}
