package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Supplies the base directory of a disk cache. Kind 1: the application's cache directory, taken
 * from the config's context when asked.
 */
public final class DirectoryProvider implements DataSource {
    public final ImageCacheConfig config;
    public final int kind;

    public DirectoryProvider(ImageCacheConfig config, int kind) {
        this.config = config;
        this.kind = kind;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 1: {
                Context context = config.context;
                File directory = context.getApplicationContext().getCacheDir();
                return directory;
            }
            default:
                throw new IllegalStateException("unknown directory kind " + kind);
        }
    }
}
