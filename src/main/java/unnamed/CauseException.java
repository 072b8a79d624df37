/*
 * Unchecked exception carrying a message and the ImageSource it refers to.
 */
package unnamed;

public final class CauseException extends RuntimeException {
    public final ImageSource cause;

    public CauseException(String str, ImageSource source) {
        super(str);
        this.cause = source;
    }
}
