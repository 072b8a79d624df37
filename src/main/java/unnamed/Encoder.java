/*
 * Writes a value through an encoding context and throws IOException on failure.
 */
package unnamed;

import java.io.IOException;

public interface Encoder {
    void encode(Object value, Object context) throws IOException;
}
