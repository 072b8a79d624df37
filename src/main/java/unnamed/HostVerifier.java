package unnamed;

/** The default check that a server certificate matches the host name; one shared instance. */
public final class HostVerifier {
    public static final HostVerifier INSTANCE = new HostVerifier();
}
