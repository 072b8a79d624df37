package unnamed;

/**
 * The process-wide emoji support: instance is set once it is configured, and load() starts
 * loading its emoji metadata through metadataLoader, at most once at a time. The loader reports
 * the outcome with loadFinished. Load states: 0 loading, 1 succeeded, 2 failed, 3 not started.
 */
public final class EmojiCompat {
    public static final int LOAD_STATE_LOADING = 0;
    public static final int LOAD_STATE_SUCCEEDED = 1;
    public static final int LOAD_STATE_FAILED = 2;
    public static final int LOAD_STATE_DEFAULT = 3;

    public static volatile EmojiCompat instance;

    public final Runnable metadataLoader;
    public volatile int loadState = LOAD_STATE_DEFAULT;

    public EmojiCompat(Runnable metadataLoader) {
        this.metadataLoader = metadataLoader;
    }

    public static EmojiCompat get() {
        EmojiCompat compat = instance;
        if (compat == null) {
            throw new IllegalStateException("EmojiCompat is not initialized.");
        }
        return compat;
    }

    /** Starts loading unless the metadata is already loaded or being loaded. */
    public void load() {
        synchronized (this) {
            if (loadState == LOAD_STATE_SUCCEEDED || loadState == LOAD_STATE_LOADING) {
                return;
            }
            loadState = LOAD_STATE_LOADING;
        }
        metadataLoader.run();
    }

    /** Called by the loader when it is done. */
    public void loadFinished(boolean succeeded) {
        loadState = succeeded ? LOAD_STATE_SUCCEEDED : LOAD_STATE_FAILED;
    }
}
