package unnamed;

/**
 * Hears about each finished Fabric commit, with the timestamps of its markers.
 */
public interface MarkerSink {
    void onFabricCommitEnd(FabricCommitPoint commitPoint);
}
