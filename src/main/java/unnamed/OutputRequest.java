package unnamed;

/**
 * What an OutputProcessor is asked to produce from a frame (e.g. a still capture's settings).
 */
public final class OutputRequest {
    public final int id;
    public final Object settings;

    public OutputRequest(int id, Object settings) {
        this.id = id;
        this.settings = settings;
    }
}
