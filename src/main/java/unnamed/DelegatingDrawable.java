/*
 * Forwards drawing, bounds, state, level, visibility, alpha and color filter to one inner
 * drawable. It is also that drawable's callback, so redraw and scheduling requests from the inner
 * drawable pass up through this wrapper. setDelegate brings a new inner drawable into line with
 * this wrapper's current bounds, state, visibility and level, and replaceDelegate detaches the old
 * one first. Nested wrappers are linked by parent, so a transform query climbs the chain.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A drawable that draws through another one (the delegate), forwarding state, bounds and
 * invalidation. Wrappers nest: a delegate that is itself a DelegatingDrawable gets this one as its
 * parent, and its transform starts from the parent's.
 */
public class DelegatingDrawable extends Drawable implements Drawable.Callback {
    /**
     * May be null; then draw does nothing, the intrinsic size is -1 and the opacity is UNKNOWN.
     */
    public Drawable delegate;
    public DelegatingDrawable parent;

    public DelegatingDrawable(Drawable delegate) {
        setDelegate(delegate);
    }

    /** Swaps the delegate and returns the previous one, which no longer calls back into this. */
    public Drawable replaceDelegate(Drawable newDelegate) {
        Drawable previous = delegate;
        if (previous != null) {
            // Clearing the callback stops the old drawable's invalidations from reaching this
            // wrapper, and clearing its parent keeps its transform from chaining through here.
            previous.setCallback(null);
            if (previous instanceof DelegatingDrawable) {
                ((DelegatingDrawable) previous).parent = null;
            }
        }
        setDelegate(newDelegate);
        // Redraws so the new delegate replaces the old one on screen.
        invalidateSelf();
        return previous;
    }

    public void setDelegate(Drawable newDelegate) {
        delegate = newDelegate;
        if (newDelegate != null) {
            // The callback is set first so that any invalidation raised by the setters below
            // reaches this wrapper.
            newDelegate.setCallback(this);
            newDelegate.setBounds(getBounds());
            newDelegate.setState(getState());
            // restart is false, so attaching an animated delegate does not restart it.
            newDelegate.setVisible(isVisible(), false);
            newDelegate.setLevel(getLevel());
            if (newDelegate instanceof DelegatingDrawable) {
                ((DelegatingDrawable) newDelegate).parent = this;
            }
        }
    }

    /** The matrix this drawable draws its delegate with, including every parent's. */
    public void getTransform(Matrix transform) {
        // This class adds no matrix of its own, so the result is only what the parents give.
        getDelegateTransform(transform);
    }

    /** The parent's transform, or identity at the top of the chain. */
    public void getDelegateTransform(Matrix transform) {
        if (parent != null) {
            // Each parent calls its own getDelegateTransform in turn. For A wrapping B wrapping C,
            // C asks B, B asks A, and A has no parent, so it resets to identity.
            parent.getTransform(transform);
        } else {
            transform.reset();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (delegate != null) {
            delegate.draw(canvas);
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        if (delegate != null) {
            delegate.setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return delegate == null ? -1 : delegate.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return delegate == null ? -1 : delegate.getIntrinsicHeight();
    }

    @Override
    public int getOpacity() {
        return delegate == null ? PixelFormat.UNKNOWN : delegate.getOpacity();
    }

    @Override
    public void setAlpha(int alpha) {
        if (delegate != null) {
            delegate.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (delegate != null) {
            delegate.setColorFilter(colorFilter);
        }
    }

    @Override
    public boolean isStateful() {
        return delegate != null && delegate.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // The result says whether the delegate's look changed, which tells the framework whether
        // to redraw.
        return delegate != null && delegate.setState(state);
    }

    @Override
    protected boolean onLevelChange(int level) {
        return delegate != null && delegate.setLevel(level);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // super runs first so this wrapper's own visibility flag updates even with no delegate.
        // The delegate call sits on the left of ||, so it is never short-circuited, and the result
        // is true if either one changed.
        boolean changed = super.setVisible(visible, restart);
        return delegate == null ? changed : delegate.setVisible(visible, restart) || changed;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // The source drawable is ignored: any invalidation from the delegate becomes an
        // invalidation of this wrapper, passed to this wrapper's own callback.
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
