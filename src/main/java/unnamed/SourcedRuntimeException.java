/*
 * Runtime exception carrying a message and a Source that must not be null.
 */
package unnamed;

public abstract class SourcedRuntimeException extends RuntimeException {
  public SourcedRuntimeException(Source source, String what) {
    super(what);
    if (source == null) throw new NullPointerException();
    this.source = source;
  }
  public final Source source;
}
