package unnamed;

/**
 * Receives each camera frame of an image analysis use case (TaskRunner3 kind 0). The frame must
 * be closed by the analyzer when it is done with it.
 */
public interface FrameAnalyzer {
    void analyze(SourceFactory image);
}
