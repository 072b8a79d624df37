package unnamed;

import android.media.CamcorderProfile;

/**
 * Looks up camcorder profiles of a camera by quality.
 */
public interface CamcorderProfileSource {
    boolean hasProfile(int cameraId, int quality);

    CamcorderProfile getProfile(int cameraId, int quality);
}
