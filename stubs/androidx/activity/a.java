// Stand-in for the app's shrunk copy of androidx.activity's OnBackPressedDispatcher (R8 kept it as
// androidx.activity.a; no published artifact has this class). Members keep the shrunk names the
// app calls: b = the callbacks, c = the callback of a back gesture in progress, b() = back
// cancelled, c() = back pressed, e() = update the enabled state.
package androidx.activity;

import java.util.ListIterator;

import unnamed.BackCallback;
import unnamed.IterableDeque;

public final class a {
    /** Runs when no enabled callback takes a back press (the activity's default back). */
    public final Runnable fallbackOnBackPressed;
    public final IterableDeque b = new IterableDeque();
    public BackCallback c;
    public boolean hasEnabledCallbacks;

    public a(Runnable fallbackOnBackPressed) {
        this.fallbackOnBackPressed = fallbackOnBackPressed;
    }

    public void addCallback(BackCallback callback) {
        b.add(callback);
        e();
    }

    private BackCallback lastEnabled() {
        ListIterator iterator = b.listIterator(b.elementCount());
        while (iterator.hasPrevious()) {
            BackCallback callback = (BackCallback) iterator.previous();
            if (callback.enabled) {
                return callback;
            }
        }
        return null;
    }

    /** Back gesture cancelled: the callback in progress (or the last enabled one) hears it. */
    public void b() {
        BackCallback callback = c != null ? c : lastEnabled();
        c = null;
        if (callback != null) {
            callback.handleOnBackCancelled();
        }
    }

    /** Back pressed: the callback in progress, else the last enabled one, else the fallback. */
    public void c() {
        BackCallback callback = c != null ? c : lastEnabled();
        c = null;
        if (callback != null) {
            callback.handleOnBackPressed();
            return;
        }
        if (fallbackOnBackPressed != null) {
            fallbackOnBackPressed.run();
        }
    }

    /** Recomputes whether any callback is enabled. */
    public void e() {
        hasEnabledCallbacks = lastEnabled() != null;
    }
}
