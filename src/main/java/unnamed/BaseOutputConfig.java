package unnamed;

import android.hardware.camera2.params.OutputConfiguration;

import java.util.Objects;

/**
 * Output configuration below API 28: the platform configuration plus the label and timestamp that
 * Holder2 sets. Equal when all three are.
 */
public final class BaseOutputConfig {
    public final Object value;
    public String label;
    public long timestamp;

    public BaseOutputConfig(OutputConfiguration configuration) {
        this.value = configuration;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BaseOutputConfig)) {
            return false;
        }
        BaseOutputConfig other = (BaseOutputConfig) obj;
        return Objects.equals(this.value, other.value) && Objects.equals(this.label, other.label)
                && this.timestamp == other.timestamp;
    }

    @Override
    public final int hashCode() {
        int hash = Objects.hashCode(this.value) * 31 + Objects.hashCode(this.label);
        return hash * 31 + Long.hashCode(this.timestamp);
    }
}
