package unnamed;

/**
 * One way to recover from a failed native library load. recover returns true when it changed
 * something (so loading is worth another try), false when it could not help; it may also throw
 * when recovery is impossible. It may replace entries of sources in place.
 */
public interface RecoveryStep {
    boolean recover(UnsatisfiedLinkError error, LibrarySource[] sources);
}
