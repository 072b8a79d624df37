/*
 * Listens for layout changes on a view. When its width or height changes, it refreshes the preview
 * container's layout, calls ThreadUtils.checkMainThread, and then calls getViewPort, discarding
 * the result.
 */
package unnamed;

import android.view.View;

	public final class PreviewLayoutListener implements View.OnLayoutChangeListener {
		public final PreviewContainer preview;

		public PreviewLayoutListener(PreviewContainer previewContainer) {
			this.preview = previewContainer;
		}

		@Override // android.view.View.OnLayoutChangeListener
		public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			int width = right - left;
			int height = bottom - top;
			int oldWidth = oldRight - oldLeft;
			PreviewContainer previewContainer = this.preview;
			// A move without a resize returns here: bounds 0,0,100,200 moving to 10,10,110,210
			// keep width 100 and height 200.
			if (width == oldWidth && height == oldBottom - oldTop) {
				return;
			}
			previewContainer.updateLayout();
			ThreadUtils.checkMainThread();
			previewContainer.getViewPort();
		}
	}
