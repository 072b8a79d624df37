/*
 * Wraps a camera output configuration in a holder chosen by the running platform level, and
 * compares and hashes instances only through that holder.
 */
package unnamed;

import android.hardware.camera2.params.OutputConfiguration;
import android.os.Build;
import android.view.Surface;

public final class OutputConfigurationCompat {
    public final Holder2 impl;

    public OutputConfigurationCompat(int surfaceGroupId, Surface surface) {
        // API 33 and up, then 28 to 32, then older levels each get their own holder type around
        // the same OutputConfiguration built from the group id and surface.
        if (Build.VERSION.SDK_INT >= 33) {
            this.impl = new OutputConfigurationWrapper(new OutputConfiguration(surfaceGroupId, surface));
        } else if (Build.VERSION.SDK_INT >= 28) {
            this.impl = new Api28OutputConfig(new PlatformOutputConfig(new OutputConfiguration(surfaceGroupId, surface)));
        } else {
            this.impl = new Holder2(new BaseOutputConfig(new OutputConfiguration(surfaceGroupId, surface)));
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof OutputConfigurationCompat)) {
            return false;
        }
        return this.impl.equals(((OutputConfigurationCompat)obj).impl);
    }

    @Override
    public final int hashCode() {
        return this.impl.hashCode();
    }

    /**
     * Takes an existing holder as it is, skipping the platform-level choice.
     */
    public OutputConfigurationCompat(Holder2 holder) {
        this.impl = holder;
    }
}
