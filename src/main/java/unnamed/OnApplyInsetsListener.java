/*
 * Callback that receives window insets for a view and returns the insets to use.
 */
package unnamed;

import android.view.View;

public interface OnApplyInsetsListener {

  WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets);
}
