package unnamed;

/**
 * The head of a future's waiter stack, as compared and swapped by AtomicHelperBase.casWaiters.
 */
public final class WaitersHead {
}
