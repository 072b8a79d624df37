/*
 * Holds one use case's session config, use-case config, stream spec and capture types. Two mutable
 * flags, attached and active, start false.
 */
package unnamed;

import java.util.List;

public final class UseCaseAttachInfo {
    /**
     * The constructor does not set these flags; callers set them directly on the object.
     */
    public boolean mAttached = false;
    public boolean mActive = false;
    public final ResultEvent mSessionConfig;
    public final StreamSpec mStreamSpec;
    public final List mCaptureTypes;
    public final UseCaseConfig mUseCaseConfig;

    public UseCaseAttachInfo(ResultEvent sessionConfig, UseCaseConfig useCaseConfig, StreamSpec streamSpec, List captureTypes) {
        this.mSessionConfig = sessionConfig;
        this.mUseCaseConfig = useCaseConfig;
        this.mStreamSpec = streamSpec;
        this.mCaptureTypes = captureTypes;
    }

    @Override
    public final String toString() {
        // Prints all six fields, the flags included, so the full attach state shows up in logs.
        return "UseCaseAttachInfo{mSessionConfig=" + this.mSessionConfig + ", mUseCaseConfig=" + this.mUseCaseConfig + ", mStreamSpec=" + this.mStreamSpec + ", mCaptureTypes=" + this.mCaptureTypes + ", mAttached=" + this.mAttached + ", mActive=" + this.mActive + "}";
    }
}
