package unnamed;

/**
 * Turns a value step into a future step; kind picks the role.
 * 21: the step's value as an already finished future.
 */
public final class sf1 implements TransformFunction {
    public final TransformFunction step;
    public final int kind;

    public sf1(TransformFunction step, int kind) {
        this.step = step;
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) throws Exception {
        switch (kind) {
            case 21:
                return p70.immediate(step.apply(input));
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
