/*
 * A single class plays several roles depending on its kind and on which interface it is used
 * through. It serves as a React event dispatcher that logs and drops events, a factory that
 * matches and wraps OpenSSL socket classes by reflection, a bitmap recycler, a byte-array
 * pass-through, a registry factory and a set of file helpers. Its static deleteSurroundingText
 * deletes input-method text so that glyph replacement spans are removed whole. Of the shown
 * members, only toString reads kind.
 */
package unnamed;

import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.text.Editable;
import android.text.Selection;
import android.view.inputmethod.InputConnection;

import androidx.camera.camera2.internal.compat.quirk.UseTorchAsFlashQuirk;

import com.facebook.react.uimanager.events.BatchEventDispatchedListener;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.EventDispatcherListener;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLSocket;

public final class SharedHandler implements EventDispatcher, SocketAdapterFactory, ModelFactory, Recycler, ByteConverter, MappedMarker {
    public final int kind;
    public static SharedHandler primary;
    public static SharedHandler secondary;
    public static final SharedHandler ONE = new SharedHandler(1);
    public static final SharedHandler TWO = new SharedHandler(2);
    public static final SharedHandler THREE = new SharedHandler(3);

    /**
     * Sets kind 5 and posts a CaptureTask built from the capture reader to TaskRunner.
     */
    public SharedHandler(CameraExecutor cameraExecutor, CaptureResultReader captureReader, QuirkSource quirks, Callback2 callback, CameraOptions options) {
        this.kind = 5;
        Integer hardwareLevel = (Integer) captureReader.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (hardwareLevel != null) {
            hardwareLevel.intValue();
        }
        Object state = LazyState.INSTANCE;
        quirks.hasQuirk(UseTorchAsFlashQuirk.class);
        TaskRunner.post(new CaptureTask(captureReader, 1));
    }

    // Deletes around a collapsed selection, widening the range so that spans inside it are removed whole.
    public static boolean deleteSurroundingText(InputConnection connection, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        // A missing editable or a negative length returns false without touching the text.
        if (editable != null && beforeLength >= 0 && afterLength >= 0) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            // Only a collapsed cursor is handled; a real selection, or no selection at all,
            // returns false.
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                int end;
                if (inCodePoints) {
                    // Code-point mode steps backwards from the cursor and counts a surrogate pair
                    // as one code point; e.g. beforeLength 1 with an emoji pair before the cursor
                    // moves the start back by two chars.
                    int remaining = Math.max(beforeLength, 0);
                    int textLength = editable.length();
                    findStart: {
                        if (selectionStart >= 0 && textLength >= selectionStart && remaining >= 0) {
                            scanBackward: while (true) {
                                boolean inSurrogatePair = false;
                                while (true) {
                                    if (remaining == 0) {
                                        break findStart;
                                    }
                                    // Reaching the start of the text clamps to 0 when fewer code
                                    // points exist than asked for, unless a low surrogate is still
                                    // waiting for its high half.
                                    if (--selectionStart < 0) {
                                        if (inSurrogatePair) {
                                            break scanBackward;
                                        }
                                        selectionStart = 0;
                                        break findStart;
                                    }
                                    char c = editable.charAt(selectionStart);
                                    if (inSurrogatePair) {
                                        if (!Character.isHighSurrogate(c)) {
                                            break scanBackward;
                                        }
                                        remaining--;
                                        break;
                                    }
                                    // While stepping back, a high surrogate with no low half after
                                    // it, or a low surrogate without a high one before it, marks
                                    // the range invalid.
                                    if (!Character.isSurrogate(c)) {
                                        remaining--;
                                        continue;
                                    }
                                    if (Character.isHighSurrogate(c)) {
                                        break scanBackward;
                                    }
                                    inSurrogatePair = true;
                                }
                            }
                        }
                        // Broken surrogate pair or invalid range
                        selectionStart = -1;
                    }
                    // The forward walk mirrors the backward one: a high surrogate must be followed
                    // by a low one, and running out of text stops at the text length.
                    int remainingAfter = Math.max(afterLength, 0);
                    end = editable.length();
                    findEnd: {
                        if (selectionEnd >= 0 && end >= selectionEnd && remainingAfter >= 0) {
                            scanForward: while (true) {
                                boolean inSurrogatePair = false;
                                while (true) {
                                    if (remainingAfter == 0) {
                                        // Once the requested count is used up, the end is the
                                        // advanced position.
                                        end = selectionEnd;
                                        break findEnd;
                                    }
                                    if (selectionEnd >= end) {
                                        if (inSurrogatePair) {
                                            break scanForward;
                                        }
                                        break findEnd;
                                    }
                                    char c = editable.charAt(selectionEnd);
                                    if (inSurrogatePair) {
                                        if (!Character.isLowSurrogate(c)) {
                                            break scanForward;
                                        }
                                        remainingAfter--;
                                        selectionEnd++;
                                        break;
                                    }
                                    if (!Character.isSurrogate(c)) {
                                        remainingAfter--;
                                        selectionEnd++;
                                        continue;
                                    }
                                    if (Character.isLowSurrogate(c)) {
                                        break scanForward;
                                    }
                                    selectionEnd++;
                                    inSurrogatePair = true;
                                }
                            }
                        }
                        // Broken surrogate pair or invalid range
                        end = -1;
                    }
                    // If either walk fails, the whole call returns false and nothing is deleted.
                    if (selectionStart == -1 || end == -1) {
                        return false;
                    }
                } else {
                    // Char mode only clamps to the text bounds, e.g. cursor 3 with beforeLength 5
                    // gives a start of 0.
                    selectionStart = Math.max(selectionStart - beforeLength, 0);
                    end = Math.min(selectionEnd + afterLength, editable.length());
                }
                // Text is deleted only when at least one GlyphReplacementSpan overlaps the range. With none,
                // nothing changes and false is returned.
                GlyphReplacementSpan[] spans = editable.getSpans(selectionStart, end, GlyphReplacementSpan.class);
                if (spans != null && spans.length > 0) {
                    for (GlyphReplacementSpan span : spans) {
                        int spanStart = editable.getSpanStart(span);
                        int spanEnd = editable.getSpanEnd(span);
                        // The range grows to cover every overlapping span in full, so no span is
                        // cut in half.
                        selectionStart = Math.min(spanStart, selectionStart);
                        end = Math.max(spanEnd, end);
                    }
                    int from = Math.max(selectionStart, 0);
                    int to = Math.min(end, editable.length());
                    // The delete is wrapped in a batch edit so the connection reports it as one
                    // change.
                    connection.beginBatchEdit();
                    editable.delete(from, to);
                    connection.endBatchEdit();
                    return true;
                }
            }
        }
        return false;
    }

    public SharedHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        // Kind 2 names itself FileSystem.SYSTEM; other kinds use Object's default string.
        switch (this.kind) {
            case 2:
                return "FileSystem.SYSTEM";
            default:
                return super.toString();
        }
    }

    @Override
    public void recycle2(Object obj) {
        ((Bitmap) obj).recycle();
    }

    @Override
    public Object toBytes(Object obj) {
        // The cast only checks that the value is a byte array; the same array is returned.
        return (byte[]) obj;
    }

    @Override
    public boolean matchesSocket(SSLSocket sSLSocket) {
        // Matches a socket whose class name starts with the given Conscrypt package prefix.
        return StringUtil2.startsWith(sSLSocket.getClass().getName(), "com.google.android.gms.org.conscrypt.", false);
    }

    @Override
    public void addListener(EventDispatcherListener visitor) {
    }

    @Override
    public void dispatchEvent(Event eventBase) {
        // Dispatching only logs the event name, and the listener methods around it do nothing, so
        // events sent through this dispatcher are dropped.
        Log2.log("BlackHoleEventDispatcher", "Trying to emit event to JS, but the React instance isn't ready. Event: " + eventBase.getEventName());
    }

    @Override
    public void dispatchAllEvents() {
    }

    @Override
    public void removeListener(EventDispatcherListener listener) {
    }

    @Override
    public void addBatchEventDispatchedListener(BatchEventDispatchedListener listener) {
    }

    @Override
    public void removeBatchEventDispatchedListener(BatchEventDispatchedListener listener) {
    }

    @Override
    public void onCatalystInstanceDestroyed() {
    }

    @Override
    public TlsSocketAdapter create(SSLSocket sSLSocket) throws NoSuchMethodException {
        Class<?> cls = sSLSocket.getClass();
        Class<?> openSslSocketClass = cls;
        // Walks up the superclass chain until it finds a class whose simple name is
        // OpenSSLSocketImpl. Reaching the top throws AssertionError naming the socket's own class.
        while (!openSslSocketClass.getSimpleName().equals("OpenSSLSocketImpl")) {
            openSslSocketClass = openSslSocketClass.getSuperclass();
            if (openSslSocketClass == null) {
                throw new AssertionError(Errors.withMessage(cls, "No OpenSSLSocketImpl superclass of socket of type "));
            }
        }
        return new OpenSslAdapter(openSslSocketClass);
    }

    public void registerEventEmitter(int i, Object obj) {
    }

    public void deleteFile(File file) {
        // getClass() makes a null file fail at once with NullPointerException.
        file.getClass();
        // A failed delete is reported only when the file still exists, so deleting an absent file
        // is not an error.
        if (!file.delete() && file.exists()) {
            ErrorReporter.report(file, "failed to delete ");
        }
    }

    public void deleteRecursively(File file) {
        // listFiles returns null for a non-directory or on an I/O error, and that case is passed
        // to ErrorReporter.report.
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (File file2 : listFiles) {
                file2.getClass();
                // Subdirectories are emptied before their own delete, because a non-empty
                // directory cannot be deleted. The first failed delete is reported and ends this
                // level. The starting directory itself is left in place.
                if (file2.isDirectory()) {
                    deleteRecursively(file2);
                }
                if (!file2.delete()) {
                    ErrorReporter.report(file2, "failed to delete ");
                    return;
                }
            }
            return;
        }
        ErrorReporter.report(file, "not a readable directory: ");
    }

    public boolean fileExists(File file) {
        file.getClass();
        return file.exists();
    }

    public void loadNativeLibrary(int i, String str) {
        // The library at path str is loaded with System.load, and the shared hook array is read
        // both before the load and, through finally, after it, even when the load throws.
        AtomicReference hooksRef = ReferenceHolder2.pointer;
        Hook[] hooks = (Hook[]) hooksRef.get();
        if (hooks != null && hooks.length > 0) {
            Hook hook = hooks[0];
            throw null;
        }
        try {
            System.load(str);
        } finally {
            Hook[] hooks2 = (Hook[]) ReferenceHolder2.pointer.get();
            if (hooks2 != null && hooks2.length > 0) {
                Hook hook = hooks2[0];
                throw null;
            }
        }
    }

    @Override
    public ResourceRegistry create(Class cls) {
        // Each requested class gets a new DefaultRegistry built with true.
        return new DefaultRegistry(true);
    }

    public void renameFile(File file, File file2) {
        try {
            file.getClass();
            file2.getClass();
            // The target is removed first so renameTo can take its name. A failed rename raises
            // IOException, which the catch rethrows unchecked through sneakyThrow.
            deleteFile(file2);
            if (!file.renameTo(file2)) {
                throw new IOException("failed to rename " + file + " to " + file2);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public SharedHandler(TaskConfig taskConfig) {
        this.kind = 9;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves unchanged. The RuntimeException return
        // type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
