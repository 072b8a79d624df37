/*
 * Constants listing CLIENT_TELEMETRY, at version 1, as the only feature.
 */
package unnamed;

public abstract class TelemetryFeatures {
    public static final NamedVersion CLIENT_TELEMETRY = new NamedVersion("CLIENT_TELEMETRY", 1L);
    public static final NamedVersion[] FEATURES = {CLIENT_TELEMETRY};
}
