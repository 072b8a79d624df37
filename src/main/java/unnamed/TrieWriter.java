/*
 * writeTrie writes keys[offset, len) and their int values as 4-byte ints, one node for each
 * branching point, recursing into children. A node starts with a header int, a positive branch
 * count for a select node or a negative prefix length for a scan node, followed by the value of a
 * key that ends at pos, or -1. Child references are negative int positions. Each is the sum of
 * init, the int index where this writer's output begins, and the child buffer's current size in
 * ints. Children go to a separate buffer, which is appended after the node.
 */
package unnamed;

import java.util.ArrayList;

// Writes a trie of sorted keys as ints; negative entries point to nested nodes.
public abstract class TrieWriter {
    public static void writeTrie(long init, Buffer writer, int pos, ArrayList keys, int offset, int len, ArrayList values) {
        if (offset < len) {
            for (int i = offset; i < len; i++) {
                // Every key in range must be at least pos bytes long. Otherwise a failure is
                // reported and nothing is written.
                if (((ByteKey) keys.get(i)).size() < pos) {
                    ErrorReporter.failedRequirement("Failed requirement.");
                    return;
                }
            }

            ByteKey firstKey = (ByteKey) keys.get(offset);
            ByteKey lastKey = (ByteKey) keys.get(len - 1);
            int value;

            // A key ending exactly here supplies this node's value
            if (pos == firstKey.size()) {
                // Because the keys are sorted, a key that ends at pos can only be the first one.
                // It is consumed here, and the node is built from the keys after it.
                value = ((Number) values.get(offset)).intValue();
                offset++;
                firstKey = (ByteKey) keys.get(offset);
            } else {
                value = -1;
            }

            if (firstKey.getByte(pos) != lastKey.getByte(pos)) {
                // Keys differ at this byte: write a select node with one entry per distinct byte
                int count = 1;
                for (int i = offset + 1; i < len; i++) {
                    if (((ByteKey) keys.get(i - 1)).getByte(pos) != ((ByteKey) keys.get(i)).getByte(pos)) {
                        count++;
                    }
                }
                // Children start after the two header ints, the count bytes and the count slots.
                // With an empty writer, init 0 and three distinct bytes, subInit is 0 + 0 + 2 + 6
                // = 8.
                long subInit = writer.size / 4L + init + 2L + count * 2;
                writer.writeInt(count);
                writer.writeInt(value);
                for (int i = offset; i < len; i++) {
                    byte keyByte = ((ByteKey) keys.get(i)).getByte(pos);
                    if (i == offset || keyByte != ((ByteKey) keys.get(i - 1)).getByte(pos)) {
                        writer.writeInt(keyByte & 0xFF);
                    }
                }
                Buffer subWriter = new Buffer();
                for (int i = offset; i < len; ) {
                    byte current = ((ByteKey) keys.get(i)).getByte(pos);
                    int j = i + 1;
                    while (j < len && current == ((ByteKey) keys.get(j)).getByte(pos)) {
                        j++;
                    }
                    // A lone key that ends right after this byte stores its value directly in the
                    // slot instead of a child pointer.
                    if (j == i + 1 && pos + 1 == ((ByteKey) keys.get(i)).size()) {
                        writer.writeInt(((Number) values.get(i)).intValue());
                    } else {
                        // The pointer is written before the child, so it is computed from the
                        // child buffer's size before the recursive call appends to it.
                        writer.writeInt((int) (subWriter.size / 4L + subInit) * -1);
                        writeTrie(subInit, subWriter, pos + 1, keys, i, j, values);
                    }
                    i = j;
                }
                writer.writeAll(subWriter);
                return;
            }

            // All keys share this byte: write a scan node with the common prefix
            int min = Math.min(firstKey.size(), lastKey.size());
            int prefixLength = 0;
            for (int i = pos; i < min && firstKey.getByte(i) == lastKey.getByte(i); i++) {
                prefixLength++;
            }
            // A scan node takes 2 header ints, one int per prefix byte, and one child slot. A
            // prefix of 4 at init 0 with an empty writer gives subInit 7.
            long subInit = writer.size / 4L + init + 2L + prefixLength + 1L;
            writer.writeInt(-prefixLength);
            writer.writeInt(value);
            int end = pos + prefixLength;
            for (int i = pos; i < end; i++) {
                writer.writeInt(firstKey.getByte(i) & 0xFF);
            }
            // A single remaining key must end exactly where the prefix ends, and its value fills
            // the slot; anything else fails the check.
            if (offset + 1 == len) {
                if (end == ((ByteKey) keys.get(offset)).size()) {
                    writer.writeInt(((Number) values.get(offset)).intValue());
                    return;
                }
                ErrorReporter.fail("Check failed.");
                return;
            }
            Buffer subWriter = new Buffer();
            writer.writeInt((int) (subWriter.size / 4L + subInit) * -1);
            writeTrie(subInit, subWriter, end, keys, offset, len, values);
            writer.writeAll(subWriter);
            return;
        }
        // An empty range is reported as a failed requirement.
        ErrorReporter.failedRequirement("Failed requirement.");
    }
}
