/*
 * Looks up the recommended ten-bit dynamic range profile through the reader and maps it to a
 * DynamicRangeProfile, returning null when the key is absent.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;

public abstract class DynamicRangeProfiles2 {
    public static DynamicRangeProfile findProfile(CaptureResultReader reader) {
        Long profile = (Long)reader.get(CameraCharacteristics.REQUEST_RECOMMENDED_TEN_BIT_DYNAMIC_RANGE_PROFILE);
        if (profile != null) {
            return (DynamicRangeProfile)DynamicRangeProfileMap.profiles.get(profile);
        }
        return null;
    }
}
