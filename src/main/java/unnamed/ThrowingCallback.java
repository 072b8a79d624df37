package unnamed;

public final class ThrowingCallback implements ThrowingBiConsumer4 {
    public static final ThrowingCallback INSTANCE = new ThrowingCallback();

    static {
        Class<GroupType> inner = GroupType.class;
        Class<GroupType> middle = GroupType.class;
        Class<GroupType> outer = GroupType.class;
        TypeGraph.seal(TypeGraph.linkGroup(GroupType.class, TypeGraph.nestGroup(TypeGraph.linkGroup(outer, TypeGraph.nestGroup(TypeGraph.linkGroup(middle, TypeGraph.nestGroup(TypeGraph.linkGroup(inner, new GroupNode(1)), 2)), 3)), 4)));
    }

    @Override
    public final void accept(Object first, Object second) {
        throw Errors.unsupported(first);
    }
}
