package unnamed;

/**
 * Turns response bodies of some response types into the data handed to JavaScript.
 */
public interface ResponseTypeHandler {
    boolean supports(String responseType);
}
