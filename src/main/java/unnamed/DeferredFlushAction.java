/*
 * Holds the arguments for one session update; on an event, it applies them and then runs every
 * pending request through the session's RequestQueue.
 */
package unnamed;

import java.util.HashSet;

public final class DeferredFlushAction implements ActionListener {
  public final ActionSession session;
  public final String tag;
  public final String descriptor;
  public final ActionHolder holder;
  public final Fallback firstHandler;
  public final Fallback secondHandler;

  public DeferredFlushAction(ActionSession session, String tag, String descriptor, ActionHolder holder, Fallback firstHandler, Fallback secondHandler) {
     this.session = session;
     this.tag = tag;
     this.descriptor = descriptor;
     this.holder = holder;
     this.firstHandler = firstHandler;
     this.secondHandler = secondHandler;
  }

  @Override
  public final void onEvent(ResultEvent event) {
    ActionSession session = this.session;
    // Without a controller the event is ignored. Otherwise the update is built, applied and
    // committed before any pending request is processed.
    if (session.getController() != null) {
      session.beginUpdate();
      session.applyUpdate(session.buildUpdate(this.tag, this.descriptor, this.holder, this.firstHandler, this.secondHandler));
      session.commit();
      RequestQueue requests = session.requests;
      ThreadUtils.checkMainThread();
      // Requests are taken from a HashSet, so they are processed in no fixed order, and only after
      // the main-thread check.
      for (PendingRequest request : (HashSet<PendingRequest>) requests.pending) {
        requests.process(request);
      }
    }
  }
}
