/*
 * Value type for the entries of the camera2 profile table. equals and hashCode both use the same
 * two ints, so instances can serve as hash keys or set members.
 */
package unnamed;

/**
 * A dynamic range: an encoding and a bit depth; equal when both are.
 */
public final class DynamicRangeProfile {
    public static final int ENCODING_SDR = 1;
    public static final int ENCODING_HLG = 3;
    public static final int ENCODING_HDR10 = 4;
    public static final int ENCODING_HDR10_PLUS = 5;
    public static final int ENCODING_DOLBY_VISION = 6;

    public final int encoding;
    public final int bitDepth;

    public DynamicRangeProfile(int encoding, int bitDepth) {
        this.encoding = encoding;
        this.bitDepth = bitDepth;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof DynamicRangeProfile && ((DynamicRangeProfile) obj).encoding == this.encoding
                && ((DynamicRangeProfile) obj).bitDepth == this.bitDepth;
    }

    @Override
    public final int hashCode() {
        // Distinct pairs can collide: (1, 41) and (2, 10) both hash to 1*31+41 = 2*31+10 = 72.
        return this.encoding * 31 + this.bitDepth;
    }

    @Override
    public final String toString() {
        // Example: (ENCODING_SDR, 8) prints DynamicRange@1/8bit.
        return "DynamicRange@" + this.encoding + "/" + this.bitDepth + "bit";
    }
}
