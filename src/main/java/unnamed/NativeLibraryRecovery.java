/*
 * Recovers from a failed native library load when the app's sourceDir may have changed. A tracker
 * shared with the steps from buildChain records the last seen path and a generation. recover
 * rebinds context-based sources when the tracker accepts a new path, or succeeds if another
 * instance already advanced the generation.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;

public final class NativeLibraryRecovery implements RecoveryStep {
    public final Context context;
    public final EcBlockGroup sourceDirTracker;
    public final int generation;

    /**
     * Starts a private tracker seeded with the current sourceDir; the caller supplies the
     * generation.
     */
    public NativeLibraryRecovery(Context context, int generation) {
        this.context = context;
        this.generation = generation;
        this.sourceDirTracker = new EcBlockGroup();
        this.sourceDirTracker.update(context.getApplicationInfo().sourceDir);
    }

    public NativeLibraryRecovery(Context context, EcBlockGroup sourceDirTracker) {
        this.context = context;
        this.sourceDirTracker = sourceDirTracker;
        int currentGeneration;
        // Reads the generation under the tracker's lock so the snapshot agrees with concurrent
        // updates.
        synchronized (sourceDirTracker) {
            currentGeneration = sourceDirTracker.generation;
        }
        this.generation = currentGeneration;
    }

    @Override
    public boolean recover(UnsatisfiedLinkError error, LibrarySource[] cks) {
        EcBlockGroup tracker = this.sourceDirTracker;
        Context appContext = this.context;
        String sourceDir = appContext.getApplicationInfo().sourceDir;

        boolean needRefresh = false;
        // A path that does not exist on disk is never passed to the tracker.
        if (new File(sourceDir).exists()) {
            needRefresh = tracker.update(sourceDir);
        }

        if (needRefresh) {
            for (int i = 0; i < cks.length; i++) {
                LibrarySource ck = cks[i];
                if (ck instanceof ContextSource) {
                    // Replaces entries in the caller's array in place, so the caller's retry sees
                    // sources rebound to the current context.
                    cks[i] = ((ContextSource) ck).withContext(appContext);
                }
            }
            return true;
        }

        int currentGeneration;
        synchronized (tracker) {
            currentGeneration = tracker.generation;
        }

        // A generation different from this instance's snapshot means another thread already
        // refreshed the tracker, so a retry is still worthwhile.
        if (generation != currentGeneration) {
            Log.w("soloader.recovery.DetectDataAppMove", "Context was updated (perhaps by another thread)");
            return true;
        }

        return false;
    }

    public EcBlockGroup buildChain() {
        Context ctx = this.context;
        EcBlockGroup tracker = this.sourceDirTracker;
        // The first of the eight steps shares this tracker, and Callback2 gets this instance's
        // generation.
        NativeLibraryRecovery recovery = new NativeLibraryRecovery(ctx, tracker);
        ActionModeCallback callback = new ActionModeCallback(19, ctx, tracker);
        UrlAndDisplayHelper helper = new UrlAndDisplayHelper();
        ViewState2 viewState = new ViewState2(ctx, 12);
        Callback2 callback2 = new Callback2();
        callback2.generation = generation;
        RecoveryStep[] steps = new RecoveryStep[]{
            recovery,
            callback,
            helper,
            viewState,
            callback2,
            new TaskConfig(),
            new EntryEvictor(),
            new UrlAndDisplayHelper()
        };
        return new EcBlockGroup(steps);
    }
}
