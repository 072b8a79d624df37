package unnamed;

/**
 * Hears about a ProgressSource: a new (possibly intermediate) result, a failure, or progress.
 */
public interface DataSourceListener {
    void onResult(DataSource source);

    void onError(DataSource source);

    void onProgress(DataSource source);
}
