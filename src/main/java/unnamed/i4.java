package unnamed;

/**
 * Value steps of the camera provider; kind picks the step.
 * 1: a started camera library instance (bk) gives the camera provider it built.
 */
public final class i4 implements TransformFunction {
    public final int kind;

    public i4(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        switch (kind) {
            case 1:
                return ((bk) input).binder;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
