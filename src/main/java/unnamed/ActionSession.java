package unnamed;

/**
 * A use case that rebuilds its capture pipeline after a session error (DeferredFlushAction runs
 * the steps in this order: beginUpdate, buildUpdate, applyUpdate, commit, then every pending
 * request of requests is processed). Subclasses bind it to a camera.
 */
public abstract class ActionSession {
    public final RequestQueue requests;

    protected ActionSession(RequestQueue requests) {
        this.requests = requests;
    }

    /** The camera the use case is bound to; null once unbound. */
    public abstract Object getController();

    /** Tears down the current pipeline before it is rebuilt. */
    public abstract void beginUpdate();

    /** Builds a new pipeline for the two camera ids, the config and the two stream specs. */
    public abstract Object buildUpdate(String cameraId, String secondaryCameraId, ActionHolder config, Fallback primarySpec, Fallback secondarySpec);

    /** Makes the built pipeline the current session config. */
    public abstract void applyUpdate(Object update);

    /** Tells the camera that the use case was reset. */
    public abstract void commit();
}
