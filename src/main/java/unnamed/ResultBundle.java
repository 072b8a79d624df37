/*
 * Immutable holder pairing Options, an int count and an MlDetector callback, all set once in the
 * constructor.
 */
package unnamed;

public final class ResultBundle
{

    public ResultBundle(Options opts, int framesBeforeFlush, MlDetector callback)
    {
        this.handle = opts;
        this.count = framesBeforeFlush;
        this.callback = callback;
    }

    public final Options handle;
    public final int count;
    public final MlDetector callback;
}
