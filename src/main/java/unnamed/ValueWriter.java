/*
 * Writes either an object or a long to a JsonOutput; each call returns a ValueWriter.
 */
package unnamed;

import java.io.IOException;

public interface ValueWriter {

    ValueWriter writeValue(JsonOutput out, Object value) throws IOException;

    ValueWriter writeLong(JsonOutput out, long value) throws IOException;
}
