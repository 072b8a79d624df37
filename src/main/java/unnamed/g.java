package unnamed;

/**
 * Steps of the camera start-up; kind picks the step.
 * 2: whatever came before, continue with the start-up of the camera library instance (bk.a).
 */
public final class g implements TransformFunction {
    public final Object owner;
    public final int kind;

    public g(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        switch (kind) {
            case 2:
                return ((bk) owner).a;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
