package unnamed;

public abstract class FutureWrappers {
    /**
     * Makes a new future and lets resolver complete it through a FutureCompleterHandle. The tag is
     * the resolver's class until attach returns a better one; an exception from attach fails the
     * future.
     */
    public static ResultSetter wrap(FutureRelay resolver) {
        FutureCompleterHandle completer = new FutureCompleterHandle();
        completer.future = new SessionConfig();
        ResultSetter setter = new ResultSetter(completer);
        completer.completer = setter;
        completer.value = resolver.getClass();
        try {
            Object tag = resolver.attach(completer);
            if (tag != null) {
                completer.value = tag;
            }
        } catch (Exception e) {
            setter.setException(e);
        }
        return setter;
    }
}
