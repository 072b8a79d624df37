package unnamed;

import java.util.concurrent.Executor;

/**
 * Hands each analysis frame to its listener on its executor (both set under lock); a frame that
 * arrives with no listener is closed at once.
 */
public final class AnalysisProcessor {
    public final Object lock = new Object();
    public FrameAnalyzer listener;
    public Executor executor;

    public void onFrame(SourceFactory image) {
        FrameAnalyzer target;
        Executor on;
        synchronized (lock) {
            target = listener;
            on = executor;
        }
        if (target == null || on == null) {
            image.close();
            return;
        }
        on.execute(() -> target.analyze(image));
    }
}
