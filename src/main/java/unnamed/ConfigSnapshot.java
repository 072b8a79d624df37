/*
 * Captures a pending request's request data and cancelled flag when constructed.
 */
package unnamed;

public final class ConfigSnapshot {
    public final Boolean enabled;
    public final RequestData config;

    public ConfigSnapshot(PendingRequest pending) {
        this.config = pending.request;
        this.enabled = pending.cancelled;
    }
}
