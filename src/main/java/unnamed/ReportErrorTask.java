package unnamed;

import com.dalbeto.pos.ReportsActivity;

/**
 * One Runnable, a role per kind (constructor per shape).
 * 21: the store management panel's refresher: re-renders the dashboard that owns the panel (a
 *     DashboardController, seen as ErrorCallback). It is run on the UI thread after every change
 *     of the panel's state (loading, result, status).
 * 9: a report request that failed without an answer from the server: the report screen shows a
 *    message to try again.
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

    /** 9: a report request that could not reach the server: the report screen says so. */
    public ReportErrorTask(ReportsActivity activity, int kind) {
        this.target = activity;
        this.kind = kind;
    }

    public ReportErrorTask(TaggedConsumer locationRequest, int kind) {
        this.target = locationRequest;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 9:
                ((ReportsActivity) target).showMessage("\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0ead\u0eb4\u0e99\u0ec0\u0e95\u0eb5\u0ec0\u0e99\u0eb1\u0e94 \u2014 \u0ea5\u0ead\u0e87\u0ec3\u0edd\u0ec8");
                return;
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
