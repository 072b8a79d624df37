/*
 * Skips remain bytes of a Source, or fewer if the source ends first.
 */
package unnamed;

abstract public class SourceUtil {

    static public void skipFully(
            Source source,
            long remain) {
        Checks.ensureTrue(remain >= 0);

        while (remain > 0) {
            long skipped = source.skip(remain);

            if (skipped > 0) {
                remain -= skipped;
                continue;
            }

            // When skip makes no progress, reading one byte either advances by one or detects the
            // end; without it a zero skip would loop forever.
            if (source.read() == -1) {
                break;
            }
            remain--;
        }
    }
}
