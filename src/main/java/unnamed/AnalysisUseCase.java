package unnamed;

import java.util.concurrent.Executor;

/**
 * The image analysis use case: frames go through its processor to the analyzer on executor.
 * attached is true while bound to a camera; the reported rotation is relativeRotation unless
 * outputRotationEnabled (frames already rotated). active turns on when the first analyzer
 * attaches.
 */
public final class AnalysisUseCase {
    public final Object lock = new Object();
    public final AnalysisSettings settings;
    public final AnalysisProcessor processor = new AnalysisProcessor();
    public FrameAnalyzer analyzer;
    public Executor executor;
    public boolean attached;
    public boolean active;
    public boolean outputRotationEnabled;
    public int relativeRotation;

    public AnalysisUseCase(AnalysisSettings settings) {
        this.settings = settings;
    }

    public void onAnalyzerAttached() {
        active = true;
    }
}
