package unnamed;

/**
 * A key and the live data published under it.
 */
public final class KeyedEntry {
    public final String key;
    public final androidx.lifecycle.b liveData;

    public KeyedEntry(String key, androidx.lifecycle.b liveData) {
        this.key = key;
        this.liveData = liveData;
    }

    public String getKey() {
        return key;
    }

    public androidx.lifecycle.b getLiveData() {
        return liveData;
    }
}
