/*
 * Closes a stream without throwing IOException: a null stream is ignored, and a failed close is
 * logged at WARNING.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class StreamUtils {

  public static final Logger LOGGER = Logger.getLogger(StreamUtils.class.getName());

  public static void closeQuietly(InputStream stream) {
    try {
      if (stream != null) {
        stream.close();
      }
    } catch (IOException e) {
      LOGGER.log(Level.WARNING, "IOException thrown while closing Closeable.", e);
    }
  }
}
