package unnamed;

import java.io.IOException;

/**
 * Reacts to a failed write of a cache editor. kind 0 (the only one built) detaches the editor
 * under the cache lock, so the failed edit is dropped instead of committed.
 */
public final class EditorCallback {
    public final CacheEditor editor;
    public final int kind;

    public EditorCallback(CacheEditor editor, int kind) {
        this.editor = editor;
        this.kind = kind;
    }

    public void invoke(IOException e) {
        synchronized (editor.cache) {
            editor.abortUnlessCommitted();
        }
    }
}
