package unnamed;

/**
 * A place native libraries are loaded from (a directory, an apk, an unpacked copy). Its name is
 * used in log messages.
 */
public abstract class LibrarySource {
    public String getName() {
        return getClass().getSimpleName();
    }
}
