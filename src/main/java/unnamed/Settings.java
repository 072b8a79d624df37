package unnamed;

import kotlin.Lazy;

/**
 * The buffer factories of the disk caches, by memory type, and the stream copier they share
 * (made on first use).
 */
public final class Settings {
    public final Source[] factories;
    public final Lazy<BufferedStreamCopier> copierLazy;

    public Settings(Source[] factories, Lazy<BufferedStreamCopier> copierLazy) {
        this.factories = factories;
        this.copierLazy = copierLazy;
    }

    public final Source get(int memoryType) {
        return this.factories[memoryType];
    }
}
