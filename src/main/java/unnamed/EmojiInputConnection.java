/*
 * Wraps an InputConnection for a TextView so that surrounding-text deletions are offered to
 * SharedHandler before the wrapped connection. At construction it writes two entries into the
 * editor's extras, but only when InitController has an instance whose loadState is 1 and an
 * EditorInfo is given. The entries are the metadata version read from the loaded metadata table
 * and a replaceAll flag of false.
 */
package unnamed;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import java.nio.ByteBuffer;

public final class EmojiInputConnection extends InputConnectionWrapper
{
    public final FileSystem emojiHelper;
    public final TextView textView;
    
    public EmojiInputConnection(final EditorInfo editorInfo, final InputConnection inputConnection, final TextView textView) {
        super(inputConnection, false);
        this.textView = textView;
        this.emojiHelper = new FileSystem(7);
        // Each early return leaves the extras untouched; emojiHelper has already been created by
        // then.
        if (InitController.instance == null) {
            return;
        }
        final InitController emojiCompat = InitController.get();
        if (emojiCompat.loadState != 1) {
            return;
        }
        if (editorInfo == null) {
            return;
        }
        // Created on demand so the two puts below always have a bundle to write into.
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        final ServiceHolder helper = emojiCompat.helper;
        // Reads the metadata version field (slot 4) from the loaded table, 0 when absent.
        final BufferTable metadata = (EmojiMetadataList) helper.cachedLoader.metadata;
        final int offset = metadata.fieldOffset(4);
        editorInfo.extras.putInt("android.support.text.emoji.emojiCompat_metadataVersion", offset != 0 ? ((ByteBuffer) metadata.buffer).getInt(offset + metadata.position) : 0);
        editorInfo.extras.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false);
    }
    
    @Override
    public final boolean deleteSurroundingText(final int beforeLength, final int afterLength) {
        // SharedHandler gets the first try; the wrapped connection does the plain deletion only
        // when SharedHandler returns false.
        return SharedHandler.deleteSurroundingText(this, this.textView.getEditableText(), beforeLength, afterLength, false) || super.deleteSurroundingText(beforeLength, afterLength);
    }
    
    @Override
    public final boolean deleteSurroundingTextInCodePoints(final int beforeLength, final int afterLength) {
        // Same path as deleteSurroundingText, but passes true instead of false, matching the
        // code-point variant it falls back to.
        return SharedHandler.deleteSurroundingText(this, this.textView.getEditableText(), beforeLength, afterLength, true) || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }
}
