package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The cameras present on the device (a camera2 presence source): TaskRunnable case 8 refreshes
 * the list from cameraIdSource (a CameraIdLister) and stores it with updateData; observers hear
 * each new list, or the failure that replaced it.
 */
public final class PresenceSource {
    public final Object cameraIdSource;
    public final Object markers = new MarkerSet();
    public final Object lock = new Object();
    public final ArrayList<ValueObserver> observers = new ArrayList<>();
    public List data;
    public Throwable error;

    public PresenceSource(CameraIdLister cameraIdSource) {
        this.cameraIdSource = cameraIdSource;
    }

    /** Stores the new list (or the error, which clears it) and tells every observer. */
    public void updateData(List data, Throwable error) {
        ArrayList<ValueObserver> targets;
        synchronized (lock) {
            this.data = data;
            this.error = error;
            targets = new ArrayList<>(observers);
        }
        for (ValueObserver observer : targets) {
            observer.onChanged(error != null ? error : data);
        }
    }
}
