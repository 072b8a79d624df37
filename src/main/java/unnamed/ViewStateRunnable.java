/*
 * Runnable whose mode chooses the action on a ViewHost. Mode 0 asserts the UI thread and replaces
 * the host state with ViewState2(3). Any other mode calls flush while holding the host's lock.
 */
package unnamed;

import com.facebook.react.bridge.UiThreadUtil;

public final class ViewStateRunnable implements Runnable {

    public final int mode;
    public final ViewHost target;

    public ViewStateRunnable(ViewHost target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                UiThreadUtil.assertOnUiThread();

                this.target.state = new ViewState2(3);
                break;
            }
            default: {
                synchronized (this.target.lock) {
                    this.target.flush();
                }
                break;
            }
        }
    }
}
