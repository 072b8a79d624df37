package unnamed;

import android.view.View;
import android.view.WindowInsets;

public abstract class RootInsetsReader {
    /**
     * The insets dispatched to the view's window root, or null when the view is detached. The
     * result is its own root insets and is bound to the root view.
     */
    public static WindowInsetsCompat getRootInsets(View view) {
        WindowInsets rootInsets = view.getRootWindowInsets();
        if (rootInsets == null) {
            return null;
        }
        WindowInsetsCompat insets = WindowInsetsCompat.wrapInsets(rootInsets, null);
        insets.mImpl.setRootWindowInsets(insets);
        insets.mImpl.applyToView(view.getRootView());
        return insets;
    }
}
