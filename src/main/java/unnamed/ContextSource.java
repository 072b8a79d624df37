package unnamed;

import android.content.Context;

/**
 * A library source tied to the app's install location: after the app moved it is rebuilt for the
 * current context.
 */
public interface ContextSource {
    LibrarySource withContext(Context context);
}
