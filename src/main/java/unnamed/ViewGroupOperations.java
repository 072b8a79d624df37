/*
 * Declares child lookup, counting, insertion and removal on a parent view; the default
 * removeAllViews must be called on the UI thread.
 */
package unnamed;

import android.view.View;

import com.facebook.react.bridge.UiThreadUtil;

public interface ViewGroupOperations extends ViewGroupBase {
  View getChildAt(View parent, int index);

  int getChildCount(View parent);

  void addView(View parent, View child, int index);

  void removeViewAt(View parent, int index);

  default void removeAllViews(View view) {
    UiThreadUtil.assertOnUiThread();

    // Removing from the last index down keeps each remaining index valid as children shift; an
    // empty parent skips the loop.
    for(int i = this.getChildCount(view) - 1; -1 < i; --i) {
      this.removeViewAt(view, i);
    }

  }
}
