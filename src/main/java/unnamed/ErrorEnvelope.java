package unnamed;

/** An error report whose code ErrorCodeEncoder writes under its "errorCode" field. */
public final class ErrorEnvelope {
    public final Object code;

    public ErrorEnvelope(Object code) {
        this.code = code;
    }
}
