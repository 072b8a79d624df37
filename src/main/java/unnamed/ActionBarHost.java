package unnamed;

import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.ActionBarContainer;
import androidx.appcompat.widget.ActionBarOverlayLayout;

/**
 * State of a window-decor action bar that its show/hide animations work on: the bar container,
 * the content below it, the running animation and an action mode whose end is reported once
 * the bar has finished hiding.
 */
public class ActionBarHost {
    public ActionBarContainer containerView;
    public View contentView;
    public ActionBarOverlayLayout overlayLayout;
    /** When set, hiding also moves the content; the hide animation resets both translations. */
    public boolean hideOnContentScroll;
    public ViewAnimationSet currentAnimation;
    public ActionMode deferredActionMode;
    public ActionModeCallback deferredDestroyCallback;
}
