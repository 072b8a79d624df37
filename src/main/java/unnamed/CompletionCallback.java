package unnamed;

/**
 * Receives the completer of a new future; the returned object labels the future (its toString
 * names the future in messages).
 */
public interface CompletionCallback {
    Object onComplete(FutureCompleterHandle completer);
}
