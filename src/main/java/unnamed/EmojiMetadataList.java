package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The root table of the emoji metadata: field 4 is the metadata version, field 6 the list of
 * glyph metadata tables.
 */
public final class EmojiMetadataList extends BufferTable {
    public static EmojiMetadataList fromBuffer(ByteBuffer buffer) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        EmojiMetadataList list = new EmojiMetadataList();
        list.reset(buffer.getInt(buffer.position()) + buffer.position(), buffer);
        return list;
    }

    /** Points item at glyph j's metadata; returns null when there is no list. */
    public MetadataTable list(MetadataTable item, int j) {
        int o = fieldOffset(6);
        if (o == 0) {
            return null;
        }
        item.reset(indirect(vector(o) + j * 4), buffer);
        return item;
    }

    public int listLength() {
        int o = fieldOffset(6);
        return o != 0 ? vectorLength(o) : 0;
    }
}
