package unnamed;

public final class ThrowingAction implements ThrowingBiConsumer4 {
    public static final ThrowingAction INSTANCE = new ThrowingAction();

    static {
        Class<StageType> inner = StageType.class;
        Class<StageType> middle = StageType.class;
        TypeGraph.seal(TypeGraph.link(StageType.class, TypeGraph.nest(TypeGraph.link(middle, TypeGraph.nest(TypeGraph.link(inner, new StageNode(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object first, Object second) {
        throw Errors.unsupported(first);
    }
}
