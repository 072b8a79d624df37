package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A value that observers follow. Each observer gets every newer version once, including the
 * current one when it starts observing. activate() runs when the first observer arrives and
 * deactivate() when the last one leaves.
 */
public abstract class ObservableValue {
    public static final Object NOT_SET = new Object();

    /** Each observer with the last version it was given. */
    public final LinkedHashMap<ValueObserver, Integer> observers = new LinkedHashMap<>();
    public int activeCount;
    /** -1 until the first value is set. */
    public int version = -1;
    public Object data = NOT_SET;

    /** The current value, null before one is set. */
    public Object value() {
        Object current = data;
        return current != NOT_SET ? current : null;
    }

    public void setValue(Object value) {
        version++;
        data = value;
        for (Map.Entry<ValueObserver, Integer> entry : new ArrayList<>(observers.entrySet())) {
            considerNotify(entry.getKey());
        }
    }

    private void considerNotify(ValueObserver observer) {
        Integer last = observers.get(observer);
        if (last == null || last >= version) {
            return;
        }
        observers.put(observer, version);
        observer.onChanged(data);
    }

    /** Observes until removeObserver; adding an observer twice does nothing. */
    public void observe(ValueObserver observer) {
        if (observers.containsKey(observer)) {
            return;
        }
        observers.put(observer, -1);
        activeCount++;
        if (activeCount == 1) {
            activate();
        }
        if (version > -1) {
            considerNotify(observer);
        }
    }

    public void removeObserver(ValueObserver observer) {
        if (observers.remove(observer) == null) {
            return;
        }
        activeCount--;
        if (activeCount == 0) {
            deactivate();
        }
    }

    /** The first observer arrived. */
    public void activate() {
    }

    /** The last observer left. */
    public void deactivate() {
    }
}
