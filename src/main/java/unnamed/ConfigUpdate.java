package unnamed;

/**
 * A change of settings handed to a ConfigService or ConfigHost handler (DispatchTask cases 6 and
 * 9): the new values by name.
 */
public final class ConfigUpdate {
    public final java.util.Map<String, Object> values;

    public ConfigUpdate(java.util.Map<String, Object> values) {
        this.values = values;
    }
}
