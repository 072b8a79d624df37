package unnamed;

/**
 * Hears each lifecycle event of an owner.
 */
public interface LifecycleObserver {
    void onStateChanged(LifecycleOwner lifecycleOwner, LifecycleEvent event);
}
