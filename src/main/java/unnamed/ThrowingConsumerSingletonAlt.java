package unnamed;

/**
 * Same as ThrowingConsumerSingleton, but its static block resolves a two-level signature. accept
 * always throws.
 */
public final class ThrowingConsumerSingletonAlt implements BiConsumerLike {
    public static final ThrowingConsumerSingletonAlt INSTANCE = new ThrowingConsumerSingletonAlt();

    static {
        TypeSignatures.resolve(
                TypeSignatures.parameterized(NestedNode.class,
                        TypeSignatures.atLevel(
                                TypeSignatures.parameterized(NestedNode.class, new TypeSeed(1)),
                                2)));
    }

    @Override // unnamed.BiConsumerLike
    public final void accept(Object first, Object second) {
        throw Errors.create(first);
    }
}
