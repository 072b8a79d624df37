package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * A spinner's drop-down list. While showing it follows its anchor: a layout pass re-shows it if
 * the anchor is still visible on screen, else dismisses it (PopupLayoutListener mode 1).
 */
public class PopupAnchor extends PopupMenuWindow {
    public final Rect visibleRect = new Rect();
    public PopupLayoutListener layoutListener;

    public PopupAnchor(Context context, View anchorView) {
        super(context, null, android.R.attr.spinnerStyle, 0);
        this.anchorView = anchorView;
        setModal(true);
    }

    /** The list is as wide as the anchor without its horizontal padding. */
    public final void updateWidth() {
        int available = anchorView.getWidth() - anchorView.getPaddingLeft() - anchorView.getPaddingRight();
        if (available > 0) {
            width = available;
        }
    }

    /** Shows with the spinner's text direction and alignment, then follows the anchor's layouts. */
    public final void show(int textDirection, int textAlignment) {
        boolean wasShowing = isShowing();
        updateWidth();
        show();
        if (popupView != null) {
            popupView.setTextDirection(textDirection);
            popupView.setTextAlignment(textAlignment);
        }
        if (!wasShowing && anchorView.getViewTreeObserver() != null) {
            layoutListener = new PopupLayoutListener(this, 1);
            anchorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            // A back press or an outside tap closes the window itself; this stops following too.
            popupWindow.setOnDismissListener(this::dismiss);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (layoutListener != null) {
            anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }
}
