/*
 * Groups unrelated stateless helpers: static utilities that shorten a Uri for display, name scroll
 * events, compare a level with 5, and write to Android's log under an "unknown:"-prefixed tag. It
 * also implements several callback interfaces, whose methods do nothing, delegate to
 * CamcorderProfile, cast, or build a new object.
 */
package unnamed;

import android.media.CamcorderProfile;
import android.net.Uri;
import android.util.Log;

public final class CacheLogger implements MenuCallback, ByteArrayConverter, IndexProvider, CamcorderProfileSource, ModelFactory {
    /**
     * No method reads instance state, so these shared instances differ only by identity.
     */
    public static final CacheLogger first = new CacheLogger();
    public static final CacheLogger second = new CacheLogger();
    public static final CacheLogger third = new CacheLogger();
    // The HTTP client's default authenticator and proxy authenticator: it answers no challenge.
    public static final CacheLogger DEFAULT = new CacheLogger();
    public static CacheLogger lastSource;
    public static CacheLogger lastTarget;

    /**
     * Keeps the first 30 characters and appends "...", so a 45-character URI becomes 33
     * characters, while one of exactly 30 is returned whole.
     */
    public static final String shortUri(Uri uri) {
        String full = uri.toString();
        if (full.length() > 30) {
            String substring = full.substring(0, 30);
            return substring.concat("...");
        }
        return full;
    }

    public static String scrollEventName(ScrollEventType scrollEventType) {
        // Switches on ordinal(), so the names depend on ScrollEventType's declaration order;
        // reordering that enum changes the result.
        switch (scrollEventType.ordinal()) {
            case 0:
                return "topScrollBeginDrag";
            case 1:
                return "topScrollEndDrag";
            case 2:
                return "topScroll";
            case 3:
                return "topMomentumScrollBegin";
            case 4:
                return "topMomentumScrollEnd";
            default:
                // Any other ordinal calls Logger2.unreachable, and null is returned only if that
                // call returns.
                Logger2.unreachable();
                return null;
        }
    }

    public static boolean isAtLeastLevel(int level) {
        return 5 <= level;
    }

    public static void logThrowable(int priority, String tag, String message, Throwable throwable) {
        // The message is always followed by a newline, then the stack trace text, or nothing when
        // throwable is null.
        Log.println(priority, Errors.concat("unknown:", tag),
                message + '\n' + (throwable == null ? "" : Log.getStackTraceString(throwable)));
    }

    public static void logMessage(String tag, int priority, String message) {
        Log.println(priority, "unknown:" + tag, message);
    }

    @Override
    public boolean onSubMenuOpened(MenuBuilder menu) {
        return false;
    }

    @Override
    public Object convert(Object obj) {
        // This only casts: a non-byte[] argument throws ClassCastException, and the same array is
        // returned.
        return (byte[]) obj;
    }

    @Override
    public CamcorderProfile getProfile(int cameraId, int quality) {
        return CamcorderProfile.get(cameraId, quality);
    }

    @Override
    public boolean hasProfile(int cameraId, int quality) {
        return CamcorderProfile.hasProfile(cameraId, quality);
    }

    @Override
    public void onMenuClosed(MenuBuilder menu, boolean closeAll) {
    }

    @Override
    public int priorityOf(Object obj) {
        return ((ByteStream) obj).size();
    }

    @Override
    public ResourceRegistry create(Class cls) {
        // The class argument is ignored, and each call builds a new QueueWorkerHolder.
        return new QueueWorkerHolder();
    }
}
