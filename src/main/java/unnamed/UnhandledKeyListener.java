/*
 * Android unhandled-key listener whose callback never returns normally, because throwing null
 * raises NullPointerException.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

public final class UnhandledKeyListener implements View.OnUnhandledKeyEventListener {
    @Override
    public final boolean onUnhandledKeyEvent(View view, KeyEvent keyEvent) {
        // Sin implementación: siempre falla con NullPointerException.
        throw null;
    }
}
