package unnamed;

import android.hardware.camera2.params.DynamicRangeProfiles;

import java.util.Set;

/**
 * Use this interface for managing dynamic range capabilities and queries.
 */
public interface DynamicRangeCapabilities {

    Set findMatchingProfiles(DynamicRangeProfile profile);

    /**
     * @return the DynamicRangeProfiles instance
     */
    DynamicRangeProfiles getDynamicRangeProfiles();

    /**
     * Both methods return raw Sets, so callers must cast the elements.
     */
    Set getSupportedProfiles();
}
