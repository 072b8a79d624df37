/*
 * Reads up to 12 bytes from the start of a stream and matches them against the JPEG, PNG, GIF and
 * HEIF signatures, returning a FormatConstants value or ImageFormat.UNKNOWN. detectFormat reads
 * and rewinds the stream, and formatOf matches the bytes; formatOf also works on a header array
 * the caller already holds.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Tells an encoded image's format from its first bytes. Streams that support mark are reset to
 * where they were; a read failure is thrown as UncheckedIOException.
 */
public final class StreamDecoder {
    /** Bytes read to recognise a header: enough for the HEIF "ftyp" box brand. */
    public static final int HEADER_SIZE = 12;

    private StreamDecoder() {
    }

    public static ImageFormat detectFormat(InputStream stream) {
        byte[] header = new byte[HEADER_SIZE];
        int length = 0;
        try {
            if (stream.markSupported()) {
                stream.mark(HEADER_SIZE);
            }
            // One read may return fewer bytes than asked, so it loops until 12 bytes are in or the
            // stream ends; a 5-byte stream leaves length at 5.
            while (length < HEADER_SIZE) {
                int read = stream.read(header, length, HEADER_SIZE - length);
                if (read == -1) {
                    break;
                }
                length += read;
            }
            if (stream.markSupported()) {
                stream.reset();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Bytes past length stay zero, and every check below tests length first, so short input
        // falls through to UNKNOWN.
        return formatOf(header, length);
    }

    public static ImageFormat formatOf(byte[] h, int length) {
        if (length >= 3 && (h[0] & 0xFF) == 0xFF && (h[1] & 0xFF) == 0xD8 && (h[2] & 0xFF) == 0xFF) {
            return FormatConstants.JPEG;
        }
        if (length >= 8 && (h[0] & 0xFF) == 0x89 && h[1] == 'P' && h[2] == 'N' && h[3] == 'G'
                && h[4] == 0x0D && h[5] == 0x0A && h[6] == 0x1A && h[7] == 0x0A) {
            return FormatConstants.PNG;
        }
        if (length >= 6 && h[0] == 'G' && h[1] == 'I' && h[2] == 'F' && h[3] == '8'
                && (h[4] == '7' || h[4] == '9') && h[5] == 'a') {
            return FormatConstants.GIF;
        }
        // The box type sits in bytes 4 to 7 and the brand in bytes 8 to 11; only the listed brands
        // count as HEIF.
        if (length >= 12 && h[4] == 'f' && h[5] == 't' && h[6] == 'y' && h[7] == 'p') {
            String brand = new String(h, 8, 4, java.nio.charset.StandardCharsets.US_ASCII);
            switch (brand) {
                case "heic":
                case "heix":
                case "hevc":
                case "hevx":
                case "mif1":
                case "msf1":
                    return FormatConstants.HEIF;
                default:
                    break;
            }
        }
        return ImageFormat.UNKNOWN;
    }
}
