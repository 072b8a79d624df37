/*
 * Pairs a value with a writer config and byte sink, throwing NullPointerException if either of the
 * latter two is null; closing it completes the value with two true flags and a null argument.
 */
package unnamed;

import java.io.Closeable;

public final class ResourceHandle implements Closeable {
  public final Value value;
  public final WriterConfig stream;
  public final ByteSink writer;

  public ResourceHandle(Value value, WriterConfig stream, ByteSink writer) {
    this.value = value;
    stream.getClass();
    writer.getClass();
    this.stream = stream;
    this.writer = writer;
  }

  @Override
  public final void close() {
    this.value.complete(true, true, null);
  }
}
