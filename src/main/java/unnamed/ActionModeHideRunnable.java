/*
 * Runs when an action bar container animation ends and settles the shared ActionBarHost state that
 * the animation left behind. Which path it takes depends only on the kind fixed at construction.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import java.util.WeakHashMap;

// kind 0 finishes hiding the container; any other kind only clears the
// running animation and requests a new layout.
public final class ActionModeHideRunnable extends AnimatorTask {
	public final int kind;
	public final ActionBarHost host;

	public ActionModeHideRunnable(final ActionBarHost host, final int kind) {
		super();
		this.kind = kind;
		this.host = host;
	}

	@Override
	public final void onEnd() {
		final ActionBarHost host = this.host;
		switch (this.kind) {
			case 0: {
				// Translations are reset only when hide-on-content-scroll is on and a content view
				// exists; the container is reset together with it.
				if (host.hideOnContentScroll) {
					View contentView = host.contentView;
					if (contentView != null) {
						contentView.setTranslationY(0.0F);
						host.containerView.setTranslationY(0.0F);
					}
				}
				host.containerView.setVisibility(View.GONE);
				host.containerView.setTransitioning(false);
				host.currentAnimation = null;
				// The deferred destroy callback runs only after the hide completes, and both
				// deferred fields are then cleared so it fires once.
				ActionModeCallback callback = host.deferredDestroyCallback;
				if (callback != null) {
					callback.onDestroyActionMode(host.deferredActionMode);
					host.deferredActionMode = null;
					host.deferredDestroyCallback = null;
				}
				ActionBarOverlayLayout overlayLayout = host.overlayLayout;
				// Asks the overlay layout, if present, to reapply window insets once the container
				// is gone.
				if (overlayLayout != null) {
					WeakHashMap viewAnimators = ViewHelpers.viewAnimatorMap;
					WindowInsetsHelper2.requestApplyInsets(overlayLayout);
				}
				return;
			}
			default:
				host.currentAnimation = null;
				host.containerView.requestLayout();
				return;
		}
	}
}
