package unnamed;

/**
 * One class, a role per kind.
 * 2: passes each frame straight to the wrapped analyzer.
 */
public final class AnalyzerAdapter implements FrameAnalyzer {
    public final FrameAnalyzer analyzer;
    public final int kind;

    public AnalyzerAdapter(FrameAnalyzer analyzer, int kind) {
        this.analyzer = analyzer;
        this.kind = kind;
    }

    @Override
    public void analyze(SourceFactory image) {
        switch (kind) {
            case 2:
                analyzer.analyze(image);
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
