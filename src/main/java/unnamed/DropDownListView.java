package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * The list inside a popup. It can hide its selection, and it takes touch events forwarded from
 * the view that opened it: a drag highlights the row under the finger and lifting it clicks
 * that row.
 */
public class DropDownListView extends ListView {
    public boolean listSelectionHidden;

    public DropDownListView(Context context) {
        super(context, null, android.R.attr.dropDownListViewStyle);
        setCacheColorHint(0);
    }

    public void setListSelectionHidden(boolean hidden) {
        this.listSelectionHidden = hidden;
    }

    @Override
    public boolean isInTouchMode() {
        // A hidden selection counts as touch mode, so no row is drawn selected.
        return listSelectionHidden || super.isInTouchMode();
    }

    /**
     * Handles an event forwarded in this list's coordinates. Returns false when forwarding should
     * stop: on cancel, on lifting the finger, or when the pointer is gone.
     */
    public boolean forwardTouch(MotionEvent event, int activePointerId) {
        boolean handled = true;
        boolean clearPressed = false;
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
                handled = false;
                break;
            case MotionEvent.ACTION_UP:
                handled = false;
                // fall through: the row under the finger is clicked
            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    handled = false;
                    break;
                }
                int x = (int) event.getX(pointerIndex);
                int y = (int) event.getY(pointerIndex);
                int position = pointToPosition(x, y);
                if (position == INVALID_POSITION) {
                    clearPressed = true;
                    break;
                }
                View child = getChildAt(position - getFirstVisiblePosition());
                setListSelectionHidden(false);
                setSelection(position);
                handled = true;
                if (action == MotionEvent.ACTION_UP && child != null) {
                    performItemClick(child, position, getItemIdAtPosition(position));
                }
                break;
            }
            default:
                break;
        }
        if (!handled || clearPressed) {
            setPressed(false);
            drawableStateChanged();
        }
        return handled;
    }
}
