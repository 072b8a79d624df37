/*
 * Helpers for an export archive: copying a stream with a cancel check and a size cap, turning a
 * failure into a short error-code string, and checking a ZIP's layout before use. The copy and the
 * check report failures through Errors.ioFailure or an IOException carrying codes like
 * "invalid_export", the same kind of string errorCode returns.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public abstract class ExportUtils {
    /** Copies the stream, stopping when cancelled or when more than 500 MB have been read. */
    public static void copyWithLimit(InputStream inputStream, OutputStream outputStream, BooleanSupplier cancelled) throws IOException {
        // Reads 32 KB chunks until read returns -1.
        byte[] buffer = new byte[32768];
        long total = 0;
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                // Cancellation is checked even at end of stream, so a cancel that arrives after
                // the last chunk still fails the copy.
                if (cancelled.getAsBoolean()) {
                    Errors.ioFailure("cancelled");
                    return;
                }
                return;
            } else {
                if (cancelled.getAsBoolean()) {
                    Errors.ioFailure("cancelled");
                    return;
                }
                total += read;
                // 524288000 is 500 × 1024 × 1024; the check runs before the write, so with
                // 524,280,000 bytes already copied the next 32,768-byte chunk brings the total to
                // 524,312,768 and is never written.
                if (total > 524288000) {
                    Errors.ioFailure("export_too_large");
                    return;
                }
                outputStream.write(buffer, 0, read);
            }
        }
    }

    /**
     * A non-empty server message wins; otherwise 401 and 403 map to fixed codes, and other
     * statuses or non-API exceptions fall back to the exception message, or to "export_failed"
     * when it is null or empty.
     */
    public static String errorCode(Exception exc) {
        if (exc instanceof ApiException) {
            ApiException apiException = (ApiException) exc;
            String serverMessage = apiException.serverMessage;
            if (serverMessage != null && !serverMessage.isEmpty()) {
                return serverMessage;
            }
            int status = apiException.statusCode;
            if (status == 401) {
                return "account_required";
            }
            if (status == 403) {
                return "forbidden";
            }
        }
        String message = exc.getMessage();
        return (message == null || message.isEmpty()) ? "export_failed" : message;
    }

    /** Rejects archives without README.txt, with too many entries or with unsafe entry paths. */
    public static void validateExport(File file) throws IOException {
        try {
            ZipFile zip = new ZipFile(file);
            try {
                // The archive needs a README.txt entry and at most 5000 entries; anything else is
                // rejected.
                if (zip.getEntry("README.txt") != null && zip.size() <= 5000) {
                    Enumeration entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        String name = ((ZipEntry) entries.nextElement()).getName();
                        // The pattern matches ".." only as a whole path segment, as in "../x" or
                        // "a/../b", not inside a name like "a..b".
                        if (name.startsWith("/") || name.contains("\\") || name.matches(".*(^|/)\\.\\.(/|$).*")) {
                            throw new IOException("invalid_export");
                        }
                    }
                    zip.close();
                    return;
                }
                throw new IOException("invalid_export");
            } catch (Throwable error) {
                try {
                    zip.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw error;
            }
        } catch (ZipException e) {
            Errors.ioFailure("invalid_export");
        }
    }
}
