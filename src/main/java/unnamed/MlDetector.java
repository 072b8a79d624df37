package unnamed;

import android.content.Context;

/**
 * Client handle of a Play-services API: the application context, the API it talks to, its
 * options and the executor its calls run on. Building it opens no connection.
 */
public final class MlDetector {
    /** The API these clients talk to when no other is given. */
    public static final Object DEFAULT_OPTIONS = new Object();

    public final Context context;
    public final Object api;
    public final ModelOptions options;
    public final Object executor;

    public MlDetector(Context context, Object api, ModelOptions options, Object executor) {
        // Keeps the application context so the client does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.api = api;
        this.options = options;
        this.executor = executor;
    }
}
