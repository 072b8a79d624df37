package unnamed;

/**
 * The cookie jar of an HTTP client. A new store holds no cookie source, so it keeps no cookies;
 * EMPTY is the shared instance of that.
 */
public final class CookieStore {
    public static final CookieStore EMPTY = new CookieStore();
}
