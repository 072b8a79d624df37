package unnamed;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinner a screen shows while its data loads; hidden (GONE) once the data is there.
 */
public final class LoadingView extends ProgressBar {
    public LoadingView(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
