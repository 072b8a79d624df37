/*
 * Abstract type joining ServiceListener with Android's ServiceConnection; it adds no members of
 * its own.
 */
package unnamed;

import android.content.ServiceConnection;

public abstract class AbstractServiceConnection implements ServiceListener, ServiceConnection {
}
