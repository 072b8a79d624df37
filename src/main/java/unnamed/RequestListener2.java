package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import java.util.HashSet;
import java.util.concurrent.Executor;

/**
 * A camera2 capture callback, a role per constructor; events are handled on executor.
 * kind 0: hands each completed, progressed or failed capture to callback (a
 *         CameraCaptureSession.CaptureCallback) unchanged (ActionRunnable4 kinds 0 to 2).
 * kind 1: offers each completed result to filters (CaptureResultFilter); a filter that answers
 *         true is removed (TaskRunnable kind 4).
 */
public final class RequestListener2 extends CameraCaptureSession.CaptureCallback {
    public final int kind;
    public final Executor executor;
    public final Object callback;
    public final HashSet filters;

    public RequestListener2(Executor executor, CameraCaptureSession.CaptureCallback callback) {
        this.kind = 0;
        this.executor = executor;
        this.callback = callback;
        this.filters = null;
    }

    public RequestListener2(Executor executor, HashSet filters) {
        this.kind = 1;
        this.executor = executor;
        this.callback = null;
        this.filters = filters;
    }

    @Override
    public final void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        if (kind == 0) {
            executor.execute(new ActionRunnable4(this, session, request, result, 0));
        } else {
            executor.execute(new TaskRunnable(4, this, result));
        }
    }

    @Override
    public final void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
        if (kind == 0) {
            executor.execute(new ActionRunnable4(this, session, request, partialResult, 1));
        }
    }

    @Override
    public final void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
        if (kind == 0) {
            executor.execute(new ActionRunnable4(this, session, request, failure, 2));
        }
    }
}
