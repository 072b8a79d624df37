package unnamed;

/**
 * One Runnable, a role per kind (constructor per shape).
 * 21: the store management panel's refresher: re-renders the dashboard that owns the panel (a
 *     DashboardController, seen as ErrorCallback). It is run on the UI thread after every change
 *     of the panel's state (loading, result, status).
 * 15: the 6-second timeout of a van location request: gives the request's consumer null, so it
 *     answers with its cached fix unless a fresh one came first.
 */
public final class ReportErrorTask implements Runnable {
    public final Object target;
    public final int kind;

    public ReportErrorTask(ErrorCallback controller, int kind) {
        this.target = controller;
        this.kind = kind;
    }

    public ReportErrorTask(TaggedConsumer locationRequest, int kind) {
        this.target = locationRequest;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 15:
                ((TaggedConsumer) target).accept(null);
                return;
            case 21:
                ((ErrorCallback) target).render();
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
