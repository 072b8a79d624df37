/*
 * Encodes an ErrorEnvelope by writing its code as the errorCode field through a ValueWriter, using
 * one descriptor built once in the static block.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class ErrorCodeEncoder implements Encoder {
    public static final JsonOutput ERROR_CODE_DESCRIPTOR;
    public static final ErrorCodeEncoder INSTANCE = new ErrorCodeEncoder();

    static {
        HashMap map = Registry.buildMap(Marker2.class, new ServiceFactory(1));
        ERROR_CODE_DESCRIPTOR = new JsonOutput("errorCode", Registry.toImmutable(map));
    }

    /**
     * obj must be an ErrorEnvelope and obj2 a ValueWriter, or the casts throw ClassCastException.
     */
    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        ((ValueWriter) obj2).writeValue(ERROR_CODE_DESCRIPTOR, ((ErrorEnvelope) obj).code);
    }
}
