package unnamed;

/**
 * Wraps a value step; kind picks the role.
 * 10: the wrapped step's value, unchanged.
 */
public final class xx0 implements TransformFunction {
    public final TransformFunction step;
    public final int kind;

    public xx0(TransformFunction step, int kind) {
        this.step = step;
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) throws Exception {
        switch (kind) {
            case 10:
                return step.apply(input);
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
