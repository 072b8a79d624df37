package unnamed;

public final class NonDisposableHandle implements DisposableHandle, ChildHandle {

    public static final NonDisposableHandle INSTANCE = new NonDisposableHandle();

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean getChildJobCancellationCause(Throwable th) {
        // Always false, and dispose() does nothing, so one shared instance serves every caller.
        return false;
    }

    @Override
    public final String toString() {
        return "NonDisposableHandle";
    }
}
