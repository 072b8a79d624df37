package unnamed;

/**
 * Consumer whose accept always throws the error built from its first argument. The second argument
 * is ignored.
 */
public final class ThrowingConsumerSingleton implements BiConsumerLike {
    public static final ThrowingConsumerSingleton INSTANCE = new ThrowingConsumerSingleton();

    static {
        // Resolves a five-level nested NestedNode signature when the class is initialized. Levels
        // run from 2 to 5 around a seed of 1, and the result is not kept.
        TypeSignatures.resolve(
                TypeSignatures.parameterized(NestedNode.class,
                        TypeSignatures.atLevel(
                                TypeSignatures.parameterized(NestedNode.class,
                                        TypeSignatures.atLevel(
                                                TypeSignatures.parameterized(NestedNode.class,
                                                        TypeSignatures.atLevel(
                                                                TypeSignatures.parameterized(NestedNode.class,
                                                                        TypeSignatures.atLevel(
                                                                                TypeSignatures.parameterized(NestedNode.class, new TypeSeed(1)),
                                                                                2)),
                                                                3)),
                                                4)),
                                5)));
    }

    @Override // unnamed.BiConsumerLike
    public final void accept(Object first, Object second) {
        // Never returns normally.
        throw Errors.create(first);
    }
}
