/*
 * Reads from a segmented Buffer. readUtf8Line takes one UTF-8 line ending at a known newline
 * offset. selectPrefix walks an option trie against the buffered bytes without consuming them and
 * returns the index of the longest option that matches. HEX_DIGITS maps the values 0 to 15 to
 * lowercase hex digit bytes.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

public abstract class BufferUtil {
   /**
    * newline is the offset of '\n' from the read position. The text before it is returned and the
    * line terminator is consumed. For "ab\r\n", newline is 3 and byte 2 is 13, so two bytes are
    * read as "ab" and two more are skipped.
    */
   public final static String readUtf8Line(Buffer buffer, long newline) {
      String result;
      // a '\r' right before the '\n' is dropped as well
      if ((newline > 0L) && (buffer.getByteAt((newline - 1L)) == 13)) {
         result = buffer.readString((newline - 1L), StandardCharsets.UTF_8);
         buffer.skip(2L);
      } else {
         result = buffer.readString(newline, StandardCharsets.UTF_8);
         buffer.skip(1L);
      }

      return result;
   }

   static {
      byte[] bytes = "0123456789abcdef"
         .getBytes(StandardCharsets.UTF_8);
      HEX_DIGITS = bytes;
   }

   public static final byte[] HEX_DIGITS;

   /**
    * Returns the matched option index, or -1 when no option matches. It returns -2 instead when
    * selectTruncated is set and the bytes run out before the trie gives an answer.
    */
   public final static int selectPrefix(Buffer source, ImmutableElementList options, boolean selectTruncated) {
      Segment head = source.head;
      if (head == null) {
         if (selectTruncated) {
            return -2;
         } else {
            return -1;
         }
      }

      Segment currentSegment = head;
      byte[] currentBytes = head.data;
      int currentPos = head.pos;
      int currentLimit = head.limit;
      // Each node starts with two ints. The first is -n for a scan of n bytes or n for a select
      // among n bytes. The second is the option index that ends at this node, or -1. A scan's
      // bytes are followed by one step and a select's n bytes by n steps. A step of zero or more
      // is a final option index, and a negative step is minus the next node's position.
      int[] trie = options.indices;
      int lastMatching = -1;
      int triePos = 0;

      outer:
      while (true) {
         int scanOrSelect = trie[triePos];
         int possiblePrefixIndex = trie[triePos + 1];
         triePos += 2;
         if (possiblePrefixIndex != -1) {
            lastMatching = possiblePrefixIndex;
         }

         // Segments form a ring, so getting back to head means the data has ended. This node's
         // option index is recorded first, so an option ending exactly there stays in
         // lastMatching. When selectTruncated is set, -2 is returned instead.
         if (currentSegment == null) {
            break;
         }

         int nextPos;
         int nextStep;
         if (scanOrSelect < 0) {
            // scan node: a run of bytes that all have to match
            int trieLimit = triePos + scanOrSelect * -1;
            while (true) {
               nextPos = currentPos + 1;
               int b = currentBytes[currentPos] & 255;
               int nextTriePos = triePos + 1;
               if (b != trie[triePos]) {
                  return lastMatching;
               }

               boolean scanComplete = nextTriePos == trieLimit;
               if (nextPos == currentLimit) {
                  currentSegment = currentSegment.next;
                  nextPos = currentSegment.pos;
                  currentBytes = currentSegment.data;
                  currentLimit = currentSegment.limit;
                  if (currentSegment == head) {
                     if (!scanComplete) {
                        break outer;
                     }
                     currentSegment = null;
                  }
               }

               if (scanComplete) {
                  nextStep = trie[nextTriePos];
                  break;
               }

               currentPos = nextPos;
               triePos = nextTriePos;
            }
         } else {
            // select node: the next byte picks one of the listed branches
            nextPos = currentPos + 1;
            int b = currentBytes[currentPos] & 255;
            int selectLimit = triePos + scanOrSelect;
            while (true) {
               if (triePos == selectLimit) {
                  return lastMatching;
               }

               if (b == trie[triePos]) {
                  nextStep = trie[triePos + scanOrSelect];
                  if (nextPos == currentLimit) {
                     currentSegment = currentSegment.next;
                     nextPos = currentSegment.pos;
                     currentBytes = currentSegment.data;
                     currentLimit = currentSegment.limit;
                     if (currentSegment == head) {
                        currentSegment = null;
                     }
                  }
                  break;
               }

               triePos++;
            }
         }

         if (nextStep >= 0) {
            return nextStep;
         }

         triePos = -nextStep;
         currentPos = nextPos;
      }

      // the buffer ended before the trie did
      if (selectTruncated) {
         return -2;
      }
      return lastMatching;
   }
}
