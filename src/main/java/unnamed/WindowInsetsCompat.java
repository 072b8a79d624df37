package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;
import java.util.WeakHashMap;

/**
 * Wraps platform window insets behind an implementation chosen by SDK level.
 */
public final class WindowInsetsCompat {

    public final InsetsCompat mImpl;

    /**
     * Shared consumed instance for the running SDK level.
     */
    public static WindowInsetsCompat CONSUMED;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            CONSUMED = ConsumedWindowInsets.CONSUMED;
        } else {
            CONSUMED = InsetsCompat.CONSUMED;
        }
    }

    /**
     * Constructs a new WindowInsetsCompat wrapping insets from a framework implementation.
     */
    public WindowInsetsCompat(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mImpl = new ConsumedWindowInsets(this, insets);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mImpl = new WindowInsetsCompatImpl(this, insets);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mImpl = new WindowInsetsCompatBase(this, insets);
        } else {
            mImpl = new WindowInsetsImpl21(this, insets);
        }
    }

    /**
     * Constructs an empty WindowInsetsCompat.
     */
    public WindowInsetsCompat() {
        mImpl = new InsetsCompat(this);
    }

    public static Insets2 subtractInsets(Insets2 insets, int left, int top, int right, int bottom) {
        int newLeft = Math.max(0, insets.left - left);
        int newTop = Math.max(0, insets.top - top);
        int newRight = Math.max(0, insets.right - right);
        int newBottom = Math.max(0, insets.bottom - bottom);
        return (newLeft == insets.left && newTop == insets.top && newRight == insets.right && newBottom == insets.bottom)
                ? insets : Insets2.of(newLeft, newTop, newRight, newBottom);
    }

    /**
     * Wraps platform insets and, when the view is attached, links them to the root insets
     * and root view of that view.
     */
    public static WindowInsetsCompat wrapInsets(
            WindowInsets windowInsets, View view) {
        WindowInsetsCompat insets =
                new WindowInsetsCompat(Objects.requireNonNull(windowInsets));
        if (view != null && view.isAttachedToWindow()) {
            WeakHashMap viewMap = ViewHelpers.viewAnimatorMap;
            WindowInsetsCompat rootInsets = RootInsetsReader.getRootInsets(view);
            InsetsCompat impl = insets.mImpl;
            impl.setRootWindowInsets(rootInsets);
            impl.applyToView(view.getRootView());
        }
        return insets;
    }

    /**
     * @return The wrapped {@code WindowInsets} instance, or {@code null} if the
     * implementation does not hold one.
     */
    public final WindowInsets getPlatformInsets() {
        if (mImpl instanceof WindowInsetsImpl20) {
            return ((WindowInsetsImpl20) mImpl).platformInsets;
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WindowInsetsCompat)) {
            return false;
        }
        WindowInsetsCompat that = (WindowInsetsCompat) o;
        return Objects.equals(mImpl, that.mImpl);
    }

    @Override
    public int hashCode() {
        return mImpl == null ? 0 : mImpl.hashCode();
    }
}
