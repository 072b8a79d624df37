package unnamed;

/**
 * Adapts a step to a future step; kind picks the role.
 * 5: the step's answer is a future that the chain follows.
 */
public final class ak implements TransformFunction {
    public final TransformFunction step;
    public final int kind;

    public ak(TransformFunction step, int kind) {
        this.step = step;
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) throws Exception {
        switch (kind) {
            case 5:
                return (nk0) step.apply(input);
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
