/*
 * Shows a DropDownListView inside a platform PopupWindow hung below anchorView. Callers set
 * adapter, itemClickListener, anchorView and width, then call show. The list view is built on the
 * first show and thrown away by dismiss, so the next show rebuilds it with whatever adapter and
 * listener are set at that moment. A show while the popup is already visible only applies the
 * width again at the anchor, and setModal ties the window's focusability to modality.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

/**
 * A list shown in a PopupWindow below an anchor view. A non-modal popup lets touches outside
 * through and hides its selection right after showing; pressing inside for 250 ms re-checks the
 * size (popupRunnable).
 */
public class PopupMenuWindow implements PopupWindow2 {
    public final Context context;
    public final PopupWindow popupWindow;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Re-shows the popup when more rows exist than fit (PopupRunnable kind 1). */
    public final PopupRunnable popupRunnable = new PopupRunnable(this, 1);
    /** Hides the list selection (PopupRunnable kind 0). */
    public final PopupRunnable hideSelectorRunnable = new PopupRunnable(this, 0);
    public DropDownListView popupView;
    public ListAdapter adapter;
    public View anchorView;
    public AdapterView.OnItemClickListener itemClickListener;
    public boolean modal;
    /** Most rows a re-show may leave visible. */
    public int maxHeight = Integer.MAX_VALUE;
    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;

    public PopupMenuWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;
        this.popupWindow = new PopupWindow(context, attrs, defStyleAttr, defStyleRes);
        // INPUT_METHOD_NEEDED makes the popup work with the soft keyboard whether or not it is
        // focusable.
        this.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    public void setModal(boolean modal) {
        this.modal = modal;
        // A modal popup takes focus, so key and back presses reach it instead of the window
        // beneath.
        popupWindow.setFocusable(modal);
    }

    @Override
    public void show() {
        if (popupView == null) {
            popupView = new DropDownListView(context);
            popupView.setAdapter(adapter);
            popupView.setOnItemClickListener(itemClickListener);
            popupView.setFocusable(true);
            popupView.setFocusableInTouchMode(true);
            popupWindow.setContentView(popupView);
        }
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Already visible: only the current width is applied at the anchor (height -1 keeps the
        // present height), and this is skipped once the anchor has left its window.
        if (popupWindow.isShowing()) {
            if (anchorView != null && anchorView.isAttachedToWindow()) {
                popupWindow.update(anchorView, 0, 0, width, -1);
            }
            return;
        }
        // Outside touches pass through only for a non-modal popup; each fresh show installs a new
        // touch interceptor.
        popupWindow.setOutsideTouchable(!modal);
        popupWindow.setTouchInterceptor(new PopupTouchListener(this));
        if (anchorView != null) {
            popupWindow.showAsDropDown(anchorView);
        }
        // Each show starts with no row selected; when non-modal or in touch mode, checked rows are
        // cleared and the highlight is hidden as well.
        popupView.setSelection(AdapterView.INVALID_POSITION);
        if (!modal || popupView.isInTouchMode()) {
            popupView.clearChoices();
            popupView.setListSelectionHidden(true);
        }
        if (!modal) {
            // Posted rather than run inline so that the selection is hidden again after the list
            // has been laid out.
            handler.post(hideSelectorRunnable);
        }
    }

    @Override
    public void dismiss() {
        // Dropping the content view and popupView makes the next show build a new list, and a
        // pending popupRunnable re-check is removed so it does not run after the popup is gone.
        popupWindow.dismiss();
        popupWindow.setContentView(null);
        popupView = null;
        handler.removeCallbacks(popupRunnable);
    }

    @Override
    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    @Override
    public DropDownListView getContentView() {
        return popupView;
    }
}
