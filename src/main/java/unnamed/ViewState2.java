package unnamed;

import android.content.Context;
import android.util.Log;

import com.facebook.react.uimanager.Spacing;

import java.io.File;
import java.util.HashMap;

/**
 * One class for several roles, chosen by kind (each role has its own constructor):
 * KIND_STAGING (0): the staging area of an image disk cache: images waiting to be written, found
 * here before they reach the disk.
 * KIND_PENDING_OPS (3): a batch of view operations queued for the next frame, run in order.
 * KIND_BORDER_INSETS (5): border widths per edge as styled (indexed by React Native's Spacing
 * edges; NaN = unset), resolved to left/top/right/bottom for a layout direction.
 * KIND_LIB_DIR_CHECK (12): a native-library recovery step: when the app's native library
 * directory is gone there is nothing on disk to recover from, so the step gives up; otherwise it
 * asks for another load when a library directory in use has disappeared.
 * KIND_MENU_CALLBACK (30): hears the menus of an overflow presenter's popups: when a submenu
 * closes, the root menu closes too.
 * KIND_CROP_ZOOM (15): zoom of a camera by cropping the sensor (before API 30, or without a
 * zoom-ratio range): from 1.0 up to SCALER_AVAILABLE_MAX_DIGITAL_ZOOM (1.0 when missing or lower).
 */
public final class ViewState2 implements RecoveryStep, MenuCallback, ZoomController {
    public static final int KIND_STAGING = 0;
    public static final int KIND_PENDING_OPS = 3;
    public static final int KIND_BORDER_INSETS = 5;
    public static final int KIND_LIB_DIR_CHECK = 12;
    public static final int KIND_MENU_CALLBACK = 30;
    public static final int KIND_CROP_ZOOM = 15;

    public final int kind;

    // KIND_STAGING
    public final HashMap<CacheKey, ImageSource> staged;

    // KIND_PENDING_OPS
    public final java.util.ArrayList<Runnable> pending;

    // KIND_BORDER_INSETS
    public final float[] edges;

    // KIND_LIB_DIR_CHECK
    public final Context context;

    // KIND_MENU_CALLBACK
    public OverflowPresenter presenter;

    public ViewState2(int kind) {
        this.kind = kind;
        this.staged = kind == KIND_STAGING ? new HashMap<>() : null;
        this.pending = kind == KIND_PENDING_OPS ? new java.util.ArrayList<>() : null;
        this.edges = kind == KIND_BORDER_INSETS ? new float[Spacing.BLOCK_START + 1] : null;
        if (this.edges != null) {
            java.util.Arrays.fill(this.edges, Float.NaN);
        }
        this.context = null;
    }

    public ViewState2(OverflowPresenter presenter) {
        this.kind = KIND_MENU_CALLBACK;
        this.presenter = presenter;
        this.context = null;
        this.staged = null;
        this.pending = null;
        this.edges = null;
    }

    public ViewState2(Context context, int kind) {
        this.kind = kind;
        this.context = context;
        this.staged = null;
        this.pending = null;
        this.edges = null;
    }

    // KIND_CROP_ZOOM
    public float maxDigitalZoom;

    public ViewState2(CaptureResultReader characteristics, int kind) {
        this.kind = kind;
        this.context = null;
        this.staged = null;
        this.pending = null;
        this.edges = null;
        Float max = characteristics.get(android.hardware.camera2.CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        this.maxDigitalZoom = max == null || max < 1.0f ? 1.0f : max;
    }

    /** KIND_CROP_ZOOM: cropping cannot zoom out, so the smallest ratio is 1.0. */
    @Override
    public float getMinZoom() {
        return 1.0f;
    }

    @Override
    public float getMaxZoom() {
        return maxDigitalZoom;
    }

    /** KIND_STAGING: a new handle on the staged image of key (the caller closes it), or null. */
    public synchronized ImageSource get(CacheKey key) {
        ImageSource image = staged.get(key);
        if (image == null || !BitmapRef.isValid(image.ref)) {
            return null;
        }
        return new ImageSource(image.ref);
    }

    /** KIND_STAGING: stages a handle on image under key, replacing (and closing) an older one. */
    public synchronized void put(CacheKey key, ImageSource image) {
        ImageSource old = staged.put(key, new ImageSource(image.ref));
        if (old != null) {
            old.close();
        }
    }

    /** KIND_PENDING_OPS: runs the queued operations in order and empties the batch. */
    public void runPending() {
        java.util.ArrayList<Runnable> ops = new java.util.ArrayList<>(pending);
        pending.clear();
        for (Runnable op : ops) {
            op.run();
        }
    }

    /**
     * KIND_BORDER_INSETS: the widths of the left, top, right and bottom borders (0 when unset).
     * Start and end follow the layout direction and win over left and right; ALL fills the rest.
     */
    public android.graphics.RectF resolveInsets(Context context, int layoutDirection) {
        boolean rtl = layoutDirection == android.util.LayoutDirection.RTL;
        float all = orZero(edges[Spacing.ALL]);
        float start = edges[Spacing.START];
        float end = edges[Spacing.END];
        float left = orElse(rtl ? end : start, orElse(edges[Spacing.LEFT], all));
        float right = orElse(rtl ? start : end, orElse(edges[Spacing.RIGHT], all));
        float top = orElse(edges[Spacing.TOP], all);
        float bottom = orElse(edges[Spacing.BOTTOM], all);
        return new android.graphics.RectF(left, top, right, bottom);
    }

    public static float orElse(float value, float fallback) {
        return Float.isNaN(value) ? fallback : value;
    }

    public static float orZero(float value) {
        return Float.isNaN(value) ? 0f : value;
    }

    @Override
    public boolean recover(UnsatisfiedLinkError error, LibrarySource[] sources) {
        if (kind != KIND_LIB_DIR_CHECK) {
            return false;
        }
        File nativeLibraryDir = new File(context.getApplicationInfo().nativeLibraryDir);
        if (!nativeLibraryDir.exists()) {
            Log.e("SoLoader", "Native library directory " + nativeLibraryDir + " does not exist, exiting /data/app recovery.");
            return false;
        }
        for (LibrarySource source : sources) {
            if (source instanceof DirectorySoSource && !((DirectorySoSource) source).soDirectory.exists()) {
                return true;
            }
        }
        return false;
    }

    /** KIND_MENU_CALLBACK: a submenu opening needs nothing more; the root menu is not a submenu. */
    @Override
    public boolean onSubMenuOpened(MenuBuilder menu) {
        return false;
    }

    /** KIND_MENU_CALLBACK: a closing submenu closes its root menu as well. */
    @Override
    public void onMenuClosed(MenuBuilder menu, boolean allMenusAreClosing) {
        if (menu instanceof SubMenuBuilder) {
            ((SubMenuBuilder) menu).parentMenu.close(false);
        }
    }
}
