package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.view.inputmethod.InputConnection;

/**
 * One class for two roles, chosen by kind: kind 0 is the disk cache's event listener, which
 * ignores every event (one shared instance); kind 7 is an input connection's emoji helper, whose
 * work is the static deleteSpansInRange.
 */
public final class FileSystem {
    /** Shared kind-0 listener, created on first use under the class lock. */
    public static FileSystem instance;

    public final int kind;

    public FileSystem(int kind) {
        this.kind = kind;
    }

    /**
     * Deletes around the selection as deleteSurroundingText would, but never splits an emoji:
     * when the range touches an emoji span the whole span goes, and true is returned. False (the
     * caller then deletes normally) when no span is touched or the input is unusable. With
     * inCodePoints the lengths count code points instead of UTF-16 units.
     */
    public static boolean deleteSpansInRange(InputConnection connection, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        if (editable == null || connection == null || beforeLength < 0 || afterLength < 0) {
            return false;
        }
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
            return false;
        }
        int start;
        int end;
        if (inCodePoints) {
            start = stepBackward(editable, selectionStart, beforeLength);
            end = stepForward(editable, selectionEnd, afterLength);
            if (start == -1 || end == -1) {
                return false;
            }
        } else {
            start = Math.max(selectionStart - beforeLength, 0);
            end = Math.min(selectionEnd + afterLength, editable.length());
        }
        GlyphReplacementSpan[] spans = editable.getSpans(start, end, GlyphReplacementSpan.class);
        if (spans == null || spans.length == 0) {
            return false;
        }
        for (GlyphReplacementSpan span : spans) {
            start = Math.min(editable.getSpanStart(span), start);
            end = Math.max(editable.getSpanEnd(span), end);
        }
        start = Math.max(start, 0);
        end = Math.min(end, editable.length());
        connection.beginBatchEdit();
        editable.delete(start, end);
        connection.endBatchEdit();
        return true;
    }

    /** Index count code points before from, or -1 when a surrogate pair is broken. */
    public static int stepBackward(CharSequence text, int from, int count) {
        int index = from;
        while (count > 0 && index > 0) {
            char c = text.charAt(index - 1);
            if (Character.isLowSurrogate(c)) {
                if (index < 2 || !Character.isHighSurrogate(text.charAt(index - 2))) {
                    return -1;
                }
                index -= 2;
            } else if (Character.isHighSurrogate(c)) {
                return -1;
            } else {
                index--;
            }
            count--;
        }
        return index;
    }

    /** Index count code points after from, or -1 when a surrogate pair is broken. */
    public static int stepForward(CharSequence text, int from, int count) {
        int index = from;
        int length = text.length();
        while (count > 0 && index < length) {
            char c = text.charAt(index);
            if (Character.isHighSurrogate(c)) {
                if (index + 1 >= length || !Character.isLowSurrogate(text.charAt(index + 1))) {
                    return -1;
                }
                index += 2;
            } else if (Character.isLowSurrogate(c)) {
                return -1;
            } else {
                index++;
            }
            count--;
        }
        return index;
    }
}
