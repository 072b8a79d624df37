/*
 * Turns a held press on a showing popup into a delayed action. A down event inside the popup's
 * width and height schedules the popup's runnable 250 ms later, and an up event removes it, so the
 * runnable runs only if the press lasts past 250 ms.
 */
package unnamed;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public final class PopupTouchListener implements View.OnTouchListener {
    public final PopupMenuWindow popupMenuWindow;

    public PopupTouchListener(PopupMenuWindow popupMenuWindow) {
        this.popupMenuWindow = popupMenuWindow;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        final Handler handler;
        final Runnable runnable;
        final PopupWindow popupWindow;

        final PopupMenuWindow enclosingClass = popupMenuWindow;
        runnable = enclosingClass.popupRunnable;
        handler = enclosingClass.handler;
        popupWindow = enclosingClass.popupWindow;
        final int action;
        final int x;
        final int y;
        action = event.getAction();
        x = (int) event.getX();
        y = (int) event.getY();
        if (action == MotionEvent.ACTION_DOWN && popupWindow != null && popupWindow.isShowing() && (x >= 0 && x < popupWindow.getWidth() && y >= 0 && y < popupWindow.getHeight())) {
            handler.postDelayed(runnable, 250);
        } else if (action == MotionEvent.ACTION_UP) {
            handler.removeCallbacks(runnable);
        }
        // Returning false leaves the event unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }

}
