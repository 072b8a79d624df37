package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.appcompat.view.ActionMode;

import java.io.File;
import java.util.HashSet;

/**
 * One class for several roles, chosen by kind (each role has its own constructor):
 * KIND_DISK_STATE (25): the state of a lazily built disk cache: its root directory and the
 * storage working in it, replaced as a whole.
 * KIND_BITMAP_BUCKETS (9): the free-bitmap store of a bitmap pool: bitmaps by byte size, least
 * recently used size evicted first; only mutable, unrecycled bitmaps are kept.
 * KIND_BASE_APK_CHECK (19): a native-library recovery step that fails loudly when the app's base
 * apk is gone (nothing can be recovered then).
 * KIND_ACTION_MODE (1): forwards the end of an action mode to the wrapped callback.
 */
public final class ActionModeCallback implements RecoveryStep {
    public static final int KIND_ACTION_MODE = 1;
    public static final int KIND_BITMAP_BUCKETS = 9;
    public static final int KIND_BASE_APK_CHECK = 19;
    public static final int KIND_DISK_STATE = 25;

    public final int kind;

    // KIND_DISK_STATE: root directory (File) and the storage in it (CacheStore); KIND_ACTION_MODE:
    // delegate is the wrapped ActionMode.Callback.
    public final Object rootDirectory;
    public final Object delegate;
    public final boolean flag;

    // KIND_BITMAP_BUCKETS: bitmaps currently stored (HashSet) and their buckets (CacheWriter).
    public final Object seen;
    public final Object writer;

    // KIND_BASE_APK_CHECK
    public final Context context;
    public final EcBlockGroup sourceDirTracker;

    public ActionModeCallback(Object rootDirectory, Object delegate, int kind, boolean flag) {
        this.kind = kind;
        this.rootDirectory = rootDirectory;
        this.delegate = delegate;
        this.flag = flag;
        this.seen = null;
        this.writer = null;
        this.context = null;
        this.sourceDirTracker = null;
    }

    public ActionModeCallback(File rootDirectory, DiskStorage storage, int kind, boolean flag) {
        this((Object) rootDirectory, (Object) storage, kind, flag);
    }

    public ActionModeCallback(int kind) {
        this.kind = kind;
        this.rootDirectory = null;
        this.delegate = null;
        this.flag = false;
        this.seen = new HashSet<Bitmap>();
        this.writer = new CacheWriter();
        this.context = null;
        this.sourceDirTracker = null;
    }

    public ActionModeCallback(int kind, Context context, EcBlockGroup sourceDirTracker) {
        this.kind = kind;
        this.rootDirectory = null;
        this.delegate = null;
        this.flag = false;
        this.seen = null;
        this.writer = null;
        this.context = context;
        this.sourceDirTracker = sourceDirTracker;
    }

    public ActionModeCallback(ActionMode.Callback wrapped) {
        this(null, wrapped, KIND_ACTION_MODE, false);
    }

    /** KIND_BITMAP_BUCKETS: only a mutable bitmap that is not recycled can be reused. */
    public static boolean isCacheable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.isMutable();
    }

    /** KIND_BITMAP_BUCKETS: a stored bitmap of exactly size bytes, cleared, or null. */
    public Bitmap takeForSize(int size) {
        Bitmap bitmap = (Bitmap) forget(((CacheWriter) writer).acquire(size));
        if (bitmap != null && isCacheable(bitmap)) {
            bitmap.eraseColor(Color.TRANSPARENT);
            return bitmap;
        }
        return null;
    }

    /** KIND_BITMAP_BUCKETS: removes and returns a bitmap of the least recently used size, or null. */
    public Object evict() {
        return forget(((CacheWriter) writer).removeFromEnd());
    }

    public Object forget(Object value) {
        if (value != null) {
            synchronized (this) {
                ((HashSet) seen).remove(value);
            }
        }
        return value;
    }

    /** KIND_BASE_APK_CHECK: throws when the base apk is missing; otherwise this step cannot help. */
    @Override
    public boolean recover(UnsatisfiedLinkError error, LibrarySource[] sources) {
        if (kind != KIND_BASE_APK_CHECK) {
            return false;
        }
        String sourceDir = context.getApplicationInfo().sourceDir;
        if (!new File(sourceDir).exists()) {
            UnsatisfiedLinkError missing = new UnsatisfiedLinkError("Base apk does not exist: " + sourceDir);
            missing.initCause(error);
            throw missing;
        }
        return false;
    }

    /** KIND_ACTION_MODE: the action mode ended; the wrapped callback hears it. */
    public void onDestroyActionMode(Object mode) {
        if (delegate instanceof ActionMode.Callback) {
            ((ActionMode.Callback) delegate).onDestroyActionMode((ActionMode) mode);
        }
    }
}
