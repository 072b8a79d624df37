/*
 * Two static helpers. isGetsockNameError returns true only for an AssertionError that has a cause
 * and whose message contains "getsockname failed"; every other case, including a null message,
 * gives false. openOutputStream opens the file for writing from the start, replacing any existing
 * contents, and wraps the stream in a FileSink with a fresh Timeout. Any throwable raised while
 * opening is rethrown unchanged.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.util.logging.Logger;

public abstract class SocketErrorUtil {
   public static final boolean isGetsockNameError(AssertionError e) {
      Logger logger = OkioLogging.LOGGER;
      if (e.getCause() != null) {
         String message = e.getMessage();
         if (message != null ? StringFormat.contains(message, "getsockname failed") : false) {
            return true;
         }
      }

      return false;
   }

   public static FileSink openOutputStream(File file) {
      try {
         Logger logger = OkioLogging.LOGGER;
         FileOutputStream stream = new FileOutputStream(file, false);
         return new FileSink(1, stream, new Timeout());
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
