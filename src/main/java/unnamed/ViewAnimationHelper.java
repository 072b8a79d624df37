/*
 * Forwards animation settings to a view's animator while holding the view weakly, so the helper
 * does not keep a discarded view alive.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

public final class ViewAnimationHelper {
    public final WeakReference viewRef;

    public ViewAnimationHelper(View view) {
        this.viewRef = new WeakReference(view);
    }

    /**
     * Like every method here, does nothing once the view has been garbage collected.
     */
    public final void setAlpha(float f) {
        View v = (View) viewRef.get();
        if (v != null) {
            v.animate().alpha(f);
        }
    }

    public final void cancel2() {
        View v = (View) viewRef.get();
        if (v != null) {
            v.animate().cancel();
        }
    }

    public final void setDuration2(long millis) {
        View v = (View) viewRef.get();
        if (v != null) {
            v.animate().setDuration(millis);
        }
    }

    /**
     * Wraps the listener together with the view in AnimationCallbackAdapter; null clears any
     * listener set earlier.
     */
    public final void setListener2(AnimationListener listener) {
        View v = (View) viewRef.get();
        if (v != null) {
            if (listener != null) {
                v.animate().setListener(new AnimationCallbackAdapter(listener, v));
            } else {
                v.animate().setListener(null);
            }
        }
    }

    public final void setTranslationY(float translationY) {
        View v2 = (View) viewRef.get();
        if (v2 != null) {
            v2.animate().translationY(translationY);
        }
    }
}
