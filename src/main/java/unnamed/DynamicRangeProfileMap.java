/*
 * Builds one static lookup table once, when the class is initialized, from camera2 profile
 * constants to DynamicRangeProfile values. After that, callers only read it. Dolby Vision keys
 * reuse shared instances, while every other key gets its own new object.
 */
package unnamed;

import android.hardware.camera2.params.DynamicRangeProfiles;

import java.util.HashMap;

/**
 * Camera2 dynamic range profile constants (DynamicRangeProfiles.*) to the dynamic range each
 * stands for. Every Dolby Vision 10-bit profile maps to one range, every 8-bit one to another.
 */
public abstract class DynamicRangeProfileMap {
    /**
     * Keys are boxed Long values. A lookup with an int-typed argument boxes to Integer and never
     * matches, so callers must pass a long.
     */
    public static final HashMap<Long, DynamicRangeProfile> profiles = new HashMap<>();

    static {
        // The same object is stored under all four 10-bit keys, so each of those lookups returns
        // the identical instance, not just an equal one.
        DynamicRangeProfile dolby10 = new DynamicRangeProfile(DynamicRangeProfile.ENCODING_DOLBY_VISION, 10);
        DynamicRangeProfile dolby8 = new DynamicRangeProfile(DynamicRangeProfile.ENCODING_DOLBY_VISION, 8);
        // STANDARD is the only 8-bit entry outside Dolby Vision. HLG10, HDR10 and HDR10_PLUS are
        // all 10-bit.
        profiles.put(DynamicRangeProfiles.STANDARD, new DynamicRangeProfile(DynamicRangeProfile.ENCODING_SDR, 8));
        profiles.put(DynamicRangeProfiles.HLG10, new DynamicRangeProfile(DynamicRangeProfile.ENCODING_HLG, 10));
        profiles.put(DynamicRangeProfiles.HDR10, new DynamicRangeProfile(DynamicRangeProfile.ENCODING_HDR10, 10));
        profiles.put(DynamicRangeProfiles.HDR10_PLUS, new DynamicRangeProfile(DynamicRangeProfile.ENCODING_HDR10_PLUS, 10));
        profiles.put(DynamicRangeProfiles.DOLBY_VISION_10B_HDR_OEM, dolby10);
        profiles.put(DynamicRangeProfiles.DOLBY_VISION_10B_HDR_OEM_PO, dolby10);
        profiles.put(DynamicRangeProfiles.DOLBY_VISION_10B_HDR_REF, dolby10);
        profiles.put(DynamicRangeProfiles.DOLBY_VISION_10B_HDR_REF_PO, dolby10);
        profiles.put(DynamicRangeProfiles.DOLBY_VISION_8B_HDR_OEM, dolby8);
        profiles.put(DynamicRangeProfiles.DOLBY_VISION_8B_HDR_OEM_PO, dolby8);
        profiles.put(DynamicRangeProfiles.DOLBY_VISION_8B_HDR_REF, dolby8);
        profiles.put(DynamicRangeProfiles.DOLBY_VISION_8B_HDR_REF_PO, dolby8);
    }
}
