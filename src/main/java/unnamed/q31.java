package unnamed;

/** The process camera provider: one per process (b), holding the shared provider state (a). */
public final class q31 {
    public static final q31 b = new q31();

    public final hj0 a = new hj0();
}
