/*
 * On every attach, applies ViewFactory.applyTouchTargetAndLabels to the attached view and, once
 * per root view, adds a global layout listener that reapplies it to the whole root after each
 * layout.
 */
package unnamed;

import com.dalbeto.pos.R;

public final class GlobalLayoutAttachListener implements android.view.View.OnAttachStateChangeListener {
    @Override
    public final void onViewAttachedToWindow(android.view.View view) {
        final android.view.View rootView = view.getRootView();
        // The tag marks roots that are already hooked, so repeated attaches under one root add no
        // second layout listener.
        if (rootView.getTag(R.id.mobile_ui_observer) == null) {
            rootView.setTag(R.id.mobile_ui_observer, Boolean.TRUE);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> ViewFactory.applyTouchTargetAndLabels(rootView));
        }
        ViewFactory.applyTouchTargetAndLabels(view);
    }

    @Override
    public final void onViewDetachedFromWindow(android.view.View view) {
    }
}
