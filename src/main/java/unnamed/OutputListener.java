package unnamed;

/**
 * Hears that an OutputProcessor is done with a request's frame (whether or not it succeeded).
 */
public interface OutputListener {
    void onOutputProcessed(OutputRequest request, OutputFrame frame);
}
