/*
 * Static pass-throughs to a view's inset calls: dispatching insets through the view's hierarchy,
 * applying them to the view alone, and requesting a new inset pass.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public abstract class WindowInsetsHelper2
{
    public static WindowInsets dispatchApplyInsets(final View view, final WindowInsets windowInsets) {
        return view.dispatchApplyWindowInsets(windowInsets);
    }
    
    public static WindowInsets onApplyInsets(final View view, final WindowInsets windowInsets) {
        return view.onApplyWindowInsets(windowInsets);
    }
    
    public static void requestApplyInsets(final View view) {
        view.requestApplyInsets();
    }
}
