package unnamed;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarCollapseTask implements Runnable {
    public final int action;
    public final Toolbar toolbar;

    public ToolbarCollapseTask(Toolbar toolbar, int action) {
        this.action = action;
        this.toolbar = toolbar;
    }

    @Override
    public final void run() {
        int action = this.action;
        Toolbar toolbar = this.toolbar;
        // Action 0 collapses the expanded action view. Every other action calls invalidateMenu().
        switch (action) {
            case 0:
                // With no expanded action view, nothing happens.
                toolbar.collapseActionView();
                return;
            default:
                toolbar.invalidateMenu();
                return;
        }
    }
}
