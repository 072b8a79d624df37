package unnamed;

/**
 * The context tag every DelayedTask carries, and a step of the native-library recovery chain that
 * remembers the tracker generation it was built for.
 */
public final class Callback2 implements RecoveryStep {
    public int generation;

    /** As a recovery step it only carries the generation; it never asks for another load. */
    @Override
    public boolean recover(UnsatisfiedLinkError error, LibrarySource[] sources) {
        return false;
    }
}
