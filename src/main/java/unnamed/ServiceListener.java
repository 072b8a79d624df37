package unnamed;

/** Marks a listener of a bound service; AbstractServiceConnection joins it with ServiceConnection. */
public interface ServiceListener {
}
