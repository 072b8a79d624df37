/*
 * Wraps a camera2 OutputConfiguration so that two wrappers compare equal and hash alike when the
 * configurations they hold do, which lets them serve as map keys or set members.
 */
package unnamed;

import android.hardware.camera2.params.OutputConfiguration;

import java.util.Objects;

/**
 * The platform OutputConfiguration held by Api28OutputConfig; equal when the configurations are.
 */
public final class PlatformOutputConfig {
    public final OutputConfiguration configuration;

    public PlatformOutputConfig(OutputConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public final boolean equals(Object obj) {
        // Any other type, null included, is unequal; Objects.equals also makes two wrappers that
        // both hold null equal.
        return obj instanceof PlatformOutputConfig
                && Objects.equals(this.configuration, ((PlatformOutputConfig) obj).configuration);
    }

    @Override
    public final int hashCode() {
        return this.configuration.hashCode();
    }
}
