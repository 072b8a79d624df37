package unnamed;

/**
 * Holds a live value and swaps the observer watching it (DispatchTask case 12 removes the old
 * observer before adding the new one).
 */
public final class ObserverHolder {
    public final MutableObservable liveData;

    public ObserverHolder(MutableObservable liveData) {
        this.liveData = liveData;
    }
}
