/*
 * Holds the stream specs chosen for use cases and for attached surfaces, plus the maximum
 * supported frame rate, and compares them by value.
 */
package unnamed;

import java.util.HashMap;

public final class StreamSpecQueryResult {
    public final HashMap useCaseStreamSpecs;
    public final HashMap attachedSurfaceStreamSpecs;
    public final int maxSupportedFrameRate;

    public StreamSpecQueryResult(HashMap hashMap, HashMap hashMap2, int i) {
        this.useCaseStreamSpecs = hashMap;
        this.attachedSurfaceStreamSpecs = hashMap2;
        this.maxSupportedFrameRate = i;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof StreamSpecQueryResult)) {
            return false;
        }
        StreamSpecQueryResult streamSpecQueryResult = (StreamSpecQueryResult) object;
        // Equal only when both maps and the frame rate match; HashMap equality ignores entry
        // order.
        return this.useCaseStreamSpecs.equals(streamSpecQueryResult.useCaseStreamSpecs) && this.attachedSurfaceStreamSpecs.equals(streamSpecQueryResult.attachedSurfaceStreamSpecs) && this.maxSupportedFrameRate == streamSpecQueryResult.maxSupportedFrameRate;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the int itself. For map hashes 1 and 2 and a rate of 30, the
        // result is (1·31 + 2)·31 + 30 = 1053.
        return Integer.hashCode(this.maxSupportedFrameRate) + ((this.attachedSurfaceStreamSpecs.hashCode() + (this.useCaseStreamSpecs.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "SurfaceStreamSpecQueryResult(useCaseStreamSpecs=" + this.useCaseStreamSpecs
                + ", attachedSurfaceStreamSpecs=" + this.attachedSurfaceStreamSpecs
                + ", maxSupportedFrameRate=" + this.maxSupportedFrameRate + ")";
    }
}
