package unnamed;

import java.util.Collections;
import java.util.Set;

/**
 * Quirk settings: whether a quirk is enabled when the device has it, and the quirk classes forced
 * on or off (null means none).
 */
public final class EmptyState {
    public final boolean enabledWhenDeviceHasQuirk;
    public final Set forceEnabled;
    public final Set forceDisabled;

    public EmptyState(boolean enabledWhenDeviceHasQuirk, Set forceEnabled, Set forceDisabled) {
        this.enabledWhenDeviceHasQuirk = enabledWhenDeviceHasQuirk;
        this.forceEnabled = forceEnabled == null ? Collections.emptySet() : forceEnabled;
        this.forceDisabled = forceDisabled == null ? Collections.emptySet() : forceDisabled;
    }
}
