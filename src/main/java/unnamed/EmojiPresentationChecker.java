/*
 * Tracks a walk through a tree of BufferRoot nodes, keeping a base node, a current node, a
 * position and a state. reset returns the walk to the base node with state 1 and position 0, and
 * isEmojiPresentation judges only the current node and the last code point seen.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class EmojiPresentationChecker {
    public BufferRoot pending;
    public int lastCodePoint;
    public int position;
    public int state = 1;
    public final BufferRoot baseNode;
    public BufferRoot currentNode;

    public EmojiPresentationChecker(BufferRoot base) {
        this.baseNode = base;
        this.currentNode = base;
    }

    public final void reset() {
        this.state = 1;
        this.currentNode = this.baseNode;
        this.position = 0;
    }

    public final boolean isEmojiPresentation() {
        MetadataTable accessor = this.currentNode.metadata.metadataItem();
        // Field slot 6 may be absent, shown by a zero offset. In that case the buffer is not read
        // and the answer rests only on the last code point.
        int offset = accessor.fieldOffset(6);
        if (offset != 0 && ((ByteBuffer) accessor.buffer).get(offset + accessor.position) != 0) {
            return true;
        }
        // 65039 is U+FE0F, the emoji variation selector
        return this.lastCodePoint == 65039;
    }
}
