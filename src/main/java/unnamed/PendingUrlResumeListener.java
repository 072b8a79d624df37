/*
 * Waits for a React Native host to resume, then hands every open-URL promise queued on an
 * IntentModule to getInitialURL. It reads and empties the module's pending-promise list through
 * ModuleInternals while holding the module's own lock. It also resets the module's
 * initialURLListener field to null. Pause and destroy events do nothing.
 */
package unnamed;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.modules.intent.IntentModule;

import java.util.ArrayList;
import java.util.Iterator;

public final class PendingUrlResumeListener implements LifecycleEventListener {
  public final IntentModule module;

  public PendingUrlResumeListener(IntentModule module) {
    this.module = module;
  }

  @Override
  public final void onHostDestroy() {
  }

  @Override
  public final void onHostPause() {
  }

  @Override
  public final void onHostResume() {
    // Unregistering first makes this a one-shot listener, so a later resume does not drain the
    // list again.
    ModuleInternals.context(module).removeLifecycleEventListener(this);
    final IntentModule intentModule = this.module;
    synchronized (intentModule) {
      // Answer every promise that waited for the host to resume
      java.util.List promises = (java.util.List) ModuleInternals.get(intentModule, "pendingOpenURLPromises");
      // Works from a copy, so the shared list is already empty while the waiting promises are
      // being answered.
      ArrayList pending = new ArrayList(promises);
      promises.clear();
      ModuleInternals.set(intentModule, "initialURLListener", null);
      for (Iterator iterator = pending.iterator(); iterator.hasNext(); ) {
        Promise promise = (Promise) iterator.next();
        intentModule.getInitialURL(promise);
      }
    }
  }
}
