package unnamed;

/**
 * A frame of a suspended call chain; callerFrame is the frame that called it, or null.
 */
public interface StackFrame {
    StackFrame callerFrame();
}
