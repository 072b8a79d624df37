/*
 * Image button that opens its presenter's overflow menu when clicked and keeps its background
 * hotspot square around the padded content. It reports no separator on either side.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class OverflowMenuButton extends BaseImageView implements MenuChildView {
    public final OverflowPresenter presenter;

    public OverflowMenuButton(final OverflowPresenter presenter, final Context context) {
        super(context, null, com.dalbeto.pos.R.attr.actionOverflowButtonStyle);
        this.presenter = presenter;
        this.setClickable(true);
        this.setFocusable(true);
        this.setVisibility(VISIBLE);
        this.setEnabled(true);
        TooltipHelper.setTooltip(this, this.getContentDescription());
        this.setOnTouchListener(new MenuItemForwardingListener(this, this));
    }

    @Override
    public final boolean hasLeadingSeparator() {
        return false;
    }

    @Override
    public final boolean hasTrailingSeparator() {
        return false;
    }

    @Override
    public final boolean performClick() {
        // When super.performClick has already handled the click, the menu is not opened. Otherwise
        // it plays sound effect 0, the standard click sound, and opens the overflow menu. Both
        // paths return true.
        if (super.performClick()) {
            return true;
        }
        this.playSoundEffect(0);
        this.presenter.showOverflowMenu();
        return true;
    }

    @Override
    public final boolean setFrame(final int left, final int top, final int right, final int bottom) {
        final boolean setFrame = super.setFrame(left, top, right, bottom);
        final Drawable drawable = this.getDrawable();
        final Drawable background = this.getBackground();
        // The hotspot is updated only when both a drawable and a background exist; the frame
        // result is returned unchanged.
        if (drawable != null && background != null) {
            // Keeps the background hotspot a square centred on the padded content area.
            final int width = this.getWidth();
            final int height = this.getHeight();
            // Half the larger side sets the square's half-size; e.g. 48x40 with left padding 4 and
            // no other padding gives max 24, centre (26, 20) and bounds (2, -4, 50, 44).
            final int max = Math.max(width, height) / 2;
            final int horizontalOffset = this.getPaddingLeft() - this.getPaddingRight();
            final int verticalOffset = this.getPaddingTop() - this.getPaddingBottom();
            final int centerX = (width + horizontalOffset) / 2;
            final int centerY = (height + verticalOffset) / 2;
            DrawableHelper.setHotspotBounds(background, centerX - max, centerY - max, centerX + max, centerY + max);
        }
        return setFrame;
    }
}
