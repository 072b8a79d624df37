/*
 * Reacts to global layout passes by re-showing or dismissing a popup, with mode choosing which
 * kind of popup target holds. Mode 0 shows a spinner's popup once and then unregisters this
 * listener. Modes 1, 2 and any other value re-check the anchor on every pass: they show the popup
 * again while the anchor is usable and dismiss it otherwise.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

	public final class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		public final Object target;
		// selects which popup type target is
		public final int mode;

		public PopupLayoutListener(Object target, int mode) {
			this.mode = mode;
			this.target = target;
		}

		@Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
		public final void onGlobalLayout() {
			int i = this.mode;
			Object obj = this.target;
			switch (i) {
				case 0:
					PopupSpinner popupSpinner = (PopupSpinner) obj;
					// The popup is shown only if it is not already up, and the listener then
					// removes itself, so this branch acts once per registration.
					if (!popupSpinner.getInternalPopup().isShowing()) {
						popupSpinner.popup.show(popupSpinner.getTextDirection(), popupSpinner.getTextAlignment());
					}
					ViewTreeObserver viewTreeObserver = popupSpinner.getViewTreeObserver();
					if (viewTreeObserver != null) {
						viewTreeObserver.removeOnGlobalLayoutListener(this);
						break;
					}
					break;
				case 1:
					PopupAnchor popupAnchor = (PopupAnchor) obj;
					View anchorView = popupAnchor.anchorView;
					// The anchor must be attached and have a visible rect, which
					// getGlobalVisibleRect writes into visibleRect, before the width is recomputed
					// and the popup is shown again.
					if (anchorView.isAttachedToWindow() && anchorView.getGlobalVisibleRect(popupAnchor.visibleRect)) {
						popupAnchor.updateWidth();
						popupAnchor.show();
						break;
					} else {
						popupAnchor.dismiss();
						break;
					}
				case 2:
					CascadingPopup cascadingPopup = (CascadingPopup) obj;
					ArrayList showingMenus = cascadingPopup.showingMenus;
					if (cascadingPopup.isShowing() && showingMenus.size() > 0) {
						// Only a non-modal cascade is handled. Each showing menu window is shown
						// again while the anchor stays shown.
						if (!((PopupEntry) showingMenus.get(0)).window.modal) {
							View cascadeAnchor = cascadingPopup.shownAnchorView;
							if (cascadeAnchor != null && cascadeAnchor.isShown()) {
								int size = showingMenus.size();
								for (int index = 0; index < size; index++) {
									((PopupEntry) showingMenus.get(index)).window.show();
								}
								break;
							} else {
								cascadingPopup.dismiss();
								break;
							}
						}
					}
					break;
				default:
					// Any mode other than 0 to 2 treats target as a PopupWindowOwner. A modal
					// window, or one that is not showing, is left alone.
					PopupWindowOwner popupWindowOwner = (PopupWindowOwner) obj;
					PopupMenuWindow popupMenuWindow = popupWindowOwner.popupWindow;
					if (popupWindowOwner.isShowing() && !popupMenuWindow.modal) {
						View ownerAnchor = popupWindowOwner.shownAnchorView;
						if (ownerAnchor != null && ownerAnchor.isShown()) {
							popupMenuWindow.show();
							break;
						} else {
							popupWindowOwner.dismiss();
							break;
						}
					}
					break;
			}
		}
	}
